/*
 * Reads a table of two strings, key at vtable offset 4 and value at 6; an absent string reads as
 * null.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Metadata extends Table {

  public Metadata wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public String getKey() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }

  public String getValue() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
}
