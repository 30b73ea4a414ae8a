/*
 * Reads a table with one string field at vtable offset 4, returning null when it is absent.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Label extends Table {

  public Label wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public String getText() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
}
