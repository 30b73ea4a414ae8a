package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Label extends c_2 {

  public Label wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  /**
   * Returns null when no text is stored, and callers must handle that.
   */
  public String getText() { int o = d(4); return o != 0 ? f(o + a) : null; }
}
