package app.model;

import com.b.b.a_2;
import com.b.b.b_2;
import java.nio.ByteBuffer;

public class Vec2 extends b_2 {

  // Struct fields are written in reverse order
  public static int createVec2(a_2 builder, float x, float y) {
    builder.a(4, 8);
    builder.a(y);
    builder.a(x);
    return builder.a();
  }
  /**
   * x lies at byte 0 and y at byte 4, eight bytes in all.
   */
  public float getX() { return b.getFloat(a + 0); }

  public Vec2 wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public float getY() { return b.getFloat(a + 4); }

  }
