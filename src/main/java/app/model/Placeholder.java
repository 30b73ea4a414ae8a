package app.model;

import com.b.b.c_2;

/**
 * Declares no members of its own; all its behaviour comes from c_2.
 */
public class Placeholder extends c_2 {
  
}
