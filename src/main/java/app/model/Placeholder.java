package app.model;

import com.google.flatbuffers.Table;

/**
 * Declares no members of its own; all its behaviour comes from Table.
 */
public class Placeholder extends Table {
  
}
