package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Buffer2 extends c_2 {

  public Buffer2 wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  /**
   * Returns null, not an empty string, when the name field is absent.
   */
  public String getName() { int o = d(4); return o != 0 ? f(o + a) : null; }

  public int getSize() { int o = d(6); return o != 0 ? b.getInt(o + a) : 0; }

  public int getOffset() { int o = d(8); return o != 0 ? b.getInt(o + a) : 0; }

  }
