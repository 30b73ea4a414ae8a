/*
 * Reads a table of a name string and two ints, size and offset, at vtable offsets 4, 6 and 8; an
 * absent field reads as null or 0.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Buffer2 extends Table {

  public Buffer2 wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public String getName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }

  public int getSize() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public int getOffset() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  }
