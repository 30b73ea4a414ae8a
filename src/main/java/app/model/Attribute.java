package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Attribute extends c_2 {

  /**
   * Absent byte fields read as 0.
   */
  public byte getKind() { int o = d(4); return o != 0 ? b.get(o + a) : 0; }

  public Blob getItem(Blob obj, int j) { int o = d(12); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }

  public Attribute wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public byte getFlag1() { int o = d(6); return o != 0 ? b.get(o + a) : 0; }

  public byte getFlag2() { int o = d(8); return o != 0 ? b.get(o + a) : 0; }

  public byte getFlag3() { int o = d(10); return o != 0 ? b.get(o + a) : 0; }

  /**
   * Counts the vector getItem reads, so valid j runs from 0 to getCount() - 1.
   */
  public int getCount() { int o = d(12); return o != 0 ? g(o) : 0; }

  }
