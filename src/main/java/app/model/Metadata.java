package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Metadata extends c_2 {

  public Metadata wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  /**
   * Key and value are each null when absent, independently of each other.
   */
  public String getKey() { int o = d(4); return o != 0 ? f(o + a) : null; }

  public String getValue() { int o = d(6); return o != 0 ? f(o + a) : null; }
}
