package app.model;

import com.b.b.b_2;
import java.nio.ByteBuffer;

/**
 * Sixteen bytes holding four floats: x at 0, y at 4, z at 8 and w at 12.
 */
public class Vec4 extends b_2 {

  public float getX() { return b.getFloat(a + 0); }

  public Vec4 wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public float getY() { return b.getFloat(a + 4); }

  public float getZ() { return b.getFloat(a + 8); }

  public float getW() { return b.getFloat(a + 12); }

  }
