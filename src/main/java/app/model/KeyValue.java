package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

// A string key-value pair
public class KeyValue extends c_2 {

  public KeyValue wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  /**
   * Null when the key field is absent, even if a value exists.
   */
  public String getKey() { int o = d(4); return o != 0 ? f(o + a) : null; }

  public String getValue() { int o = d(6); return o != 0 ? f(o + a) : null; }
}
