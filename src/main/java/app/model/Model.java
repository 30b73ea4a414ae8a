package app.model;

import com.b.b.a_2;
import com.b.b.c_2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Model extends c_2 {

  /**
   * Forces the caller's buffer to little-endian. A root offset of 12 at position 8 puts the table
   * at 20.
   */
  public static Model getRootAs(ByteBuffer _bb) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (new Model()).wrap(_bb.getInt(_bb.position()) + _bb.position(), _bb); }

  public static void startModel(a_2 builder) { builder.g(9); }
  public static void addVersion(a_2 builder, int version) { builder.b(0, version, 0); }
  public static int endModel(a_2 builder) {
    int o = builder.d();
    return o;
  }
  public static void addBuffers(a_2 builder, int buffers) { builder.c(1, buffers, 0); }
  public static void addSubgraphs(a_2 builder, int subgraphs) { builder.c(2, subgraphs, 0); }
  public static void addDescription(a_2 builder, int description) { builder.b(3, description, 0); }
  public int getBuffer(int j) { int o = d(14); return o != 0 ? b.getInt(h(o) + j * 4) : 0; }
  public Setting getSetting(Setting obj, int j) { int o = d(12); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }

  public Option getOption(Option obj) { int o = d(10); return o != 0 ? obj.wrap(e(o + a), b) : null; }

  // Structs are stored inline, so no indirection is needed
  public IntPair getIntPair(IntPair obj) { int o = d(6); return o != 0 ? obj.wrap(o + a, b) : null; }

  public Model wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  /**
   * Wraps at o + a directly, like getIntPair.
   */
  public Vec2 getVec2(Vec2 obj) { int o = d(8); return o != 0 ? obj.wrap(o + a, b) : null; }

  public String getName() { int o = d(4); return o != 0 ? f(o + a) : null; }

  public int getStrides(int j) { int o = d(16); return o != 0 ? b.getInt(h(o) + j * 4) : 0; }

  /**
   * Returns null when the pair is absent, and otherwise a fresh IntPair.
   */
  public IntPair newIntPair() { return getIntPair(new IntPair()); }

  /**
   * Counts the vector getSetting reads.
   */
  public int getCount() { int o = d(12); return o != 0 ? g(o) : 0; }

  public int getValue(int j) { int o = d(20); return o != 0 ? b.getInt(h(o) + j * 4) : 0; }

  /**
   * Counts the vector getBuffer reads.
   */
  public int getFlags() { int o = d(14); return o != 0 ? g(o) : 0; }

  /**
   * Counts the vector getStrides reads.
   */
  public int getVersion() { int o = d(16); return o != 0 ? g(o) : 0; }

  /**
   * Counts the vector getValue reads.
   */
  public int getExtra() { int o = d(20); return o != 0 ? g(o) : 0; }

  }
