package app.model;

import com.b.b.a_2;
import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Option extends c_2 {

  public static void startOption(a_2 builder) { builder.g(3); }
  public static void addKind(a_2 builder, byte kind) { builder.a(0, kind, 0); }
  public static void addValue(a_2 builder, int value) { builder.b(1, value, 0); }
  public static int endOption(a_2 builder) {
    int o = builder.d();
    return o;
  }
  /**
   * An absent kind reads as 0, so a stored 0 and a missing field look alike.
   */
  public byte getKind() { int o = d(4); return o != 0 ? b.get(o + a) : 0; }

  /**
   * wrap returns this, so one Option can be rewrapped for each table.
   */
  public Option wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public String getLabel() { int o = d(6); return o != 0 ? f(o + a) : null; }

  public int getSize() { int o = d(8); return o != 0 ? b.getInt(o + a) : 0; }

  }
