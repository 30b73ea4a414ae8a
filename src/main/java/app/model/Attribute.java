/*
 * Reads an attribute table from a FlatBuffers buffer: a kind byte at vtable offset 4, three flag
 * bytes at 6, 8 and 10, and a vector of Blob tables at 12 whose length getCount reports.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Attribute extends Table {

  public byte getKind() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }

  /**
   * Reuses obj; j is not compared with the length here, so keep it below getCount().
   */
  public Blob getItem(Blob obj, int j) { int o = __offset(12); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }

  public Attribute wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public byte getFlag1() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public byte getFlag2() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public byte getFlag3() { int o = __offset(10); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public int getCount() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }

  }
