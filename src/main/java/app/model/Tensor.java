package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Tensor extends c_2 {

  public int getRank() { int o = d(4); return o != 0 ? b.getInt(o + a) : 0; }
  /**
   * Shape entries are four bytes apart, so getShape(2) reads 8 bytes past the vector start.
   */
  public int getShape(int j) { int o = d(8); return o != 0 ? b.getInt(h(o) + j * 4) : 0; }

  public Tensor wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public int getType() { int o = d(6); return o != 0 ? b.getInt(o + a) : 0; }
  public int getStrides(int j) { int o = d(12); return o != 0 ? b.getInt(h(o) + j * 4) : 0; }

  // Length of the shape vector
  public int getBufferIndex() { int o = d(8); return o != 0 ? g(o) : 0; }
  public int getFlags() { int o = d(10); return o != 0 ? b.getInt(o + a) : 0; }

  /**
   * Missing scales read as 0f, which callers cannot tell apart from a stored zero.
   */
  public float getQuantizationScales(int j) { int o = d(14); return o != 0 ? b.getFloat(h(o) + j * 4) : 0f; }

  // Length of the strides vector
  public int getNameOffset() { int o = d(12); return o != 0 ? g(o) : 0; }

  }
