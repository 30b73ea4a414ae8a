package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Signature extends c_2 {

  public Signature wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  /**
   * Either string may be null independently when its field is absent.
   */
  public String getInput() { int o = d(4); return o != 0 ? f(o + a) : null; }

  public String getOutput() { int o = d(6); return o != 0 ? f(o + a) : null; }
}
