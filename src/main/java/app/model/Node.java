package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Node extends c_2 {

  /**
   * Returns null when absent; otherwise the sixteen bytes start at o + a.
   */
  public Vec4 getVec4(Vec4 obj) { int o = d(6); return o != 0 ? obj.wrap(o + a, b) : null; }

  public Node wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public String getName() { int o = d(4); return o != 0 ? f(o + a) : null; }

  public Vec4 newVec4() { return getVec4(new Vec4()); }

  public byte getKind() { int o = d(8); return o != 0 ? b.get(o + a) : 0; }

  }
