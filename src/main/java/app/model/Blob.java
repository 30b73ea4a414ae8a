package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Blob extends c_2 {

  /**
   * An absent field gives a size of 0 rather than an error.
   */
  public int getSize() { int o = d(6); return o != 0 ? g(o) : 0; }
  public Blob wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public ByteBuffer getDataAsByteBuffer() { return a(6, 1); }

  }
