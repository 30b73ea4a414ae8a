package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Setting extends c_2 {

  public Setting wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public String getName() { int o = d(4); return o != 0 ? f(o + a) : null; }

  public String getDescription() { int o = d(6); return o != 0 ? f(o + a) : null; }

  public float getRatio() { int o = d(8); return o != 0 ? b.getFloat(o + a) : 0f; }

  public int getPriority() { int o = d(10); return o != 0 ? b.getInt(o + a) : 0; }
}
