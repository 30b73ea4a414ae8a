package app.model;

import com.b.b.a_2;
import com.b.b.b_2;
import java.nio.ByteBuffer;

public class IntPair extends b_2 {

  // Struct fields are written in reverse order
  public static int createIntPair(a_2 builder, int first, int second) {
    builder.a(4, 8);
    builder.c(second);
    builder.c(first);
    return builder.a();
  }
  /**
   * first is at byte 0 and second at byte 4, eight bytes in all.
   */
  public int getFirst() { return b.getInt(a + 0); }

  public IntPair wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public int getSecond() { return b.getInt(a + 4); }

  }
