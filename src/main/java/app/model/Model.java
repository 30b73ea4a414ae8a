/*
 * Builds and reads a model table: getRootAs finds the root in a finished buffer, the start, add
 * and end methods write one with a FlatBufferBuilder, and the getters read fields by vtable
 * offset, where builder slot n maps to offset 4 + 2n. Building runs startModel, then the add
 * calls, then endModel; referenced strings and tables are created before startModel, while a
 * struct is created inside the table just before its add call.
 */
package app.model;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Model extends Table {

  /**
   * Reads the int at the buffer's position and adds that position to get the table start, so
   * position 0 and a stored 24 give 24; it also switches the caller's buffer to little-endian
   * order.
   */
  public static Model getRootAs(ByteBuffer _bb) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (new Model()).wrap(_bb.getInt(_bb.position()) + _bb.position(), _bb); }

  /**
   * Nine slots are reserved, so slot numbers 0 to 8 are valid.
   */
  public static void startModel(FlatBufferBuilder builder) { builder.startTable(9); }
  /**
   * A value equal to the default 0 is not written unless the builder forces defaults.
   */
  public static void addVersion(FlatBufferBuilder builder, int version) { builder.addOffset(0, version, 0); }
  public static int endModel(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  /**
   * Slot 1 is read back at vtable offset 6 by getIntPair, and the offset must be the struct just
   * created because structs are stored inline.
   */
  public static void addBuffers(FlatBufferBuilder builder, int buffers) { builder.addStruct(1, buffers, 0); }
  public static void addSubgraphs(FlatBufferBuilder builder, int subgraphs) { builder.addStruct(2, subgraphs, 0); }
  public static void addDescription(FlatBufferBuilder builder, int description) { builder.addOffset(3, description, 0); }
  /**
   * Reads int j of the vector at offset 14, whose length getFlags returns; j=2 reads 8 bytes past
   * the vector start.
   */
  public int getBuffer(int j) { int o = __offset(14); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public Setting getSetting(Setting obj, int j) { int o = __offset(12); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }

  public Option getOption(Option obj) { int o = __offset(10); return o != 0 ? obj.wrap(__indirect(o + bb_pos), bb) : null; }

  // Structs are stored inline, so no indirection is needed
  public IntPair getIntPair(IntPair obj) { int o = __offset(6); return o != 0 ? obj.wrap(o + bb_pos, bb) : null; }

  public Model wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public Vec2 getVec2(Vec2 obj) { int o = __offset(8); return o != 0 ? obj.wrap(o + bb_pos, bb) : null; }

  public String getName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }

  public int getStrides(int j) { int o = __offset(16); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }

  public IntPair newIntPair() { return getIntPair(new IntPair()); }

  /**
   * Length of the Setting vector that getSetting reads.
   */
  public int getCount() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }

  public int getValue(int j) { int o = __offset(20); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }

  public int getFlags() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }

  /**
   * Length of the int vector that getStrides reads.
   */
  public int getVersion() { int o = __offset(16); return o != 0 ? __vector_len(o) : 0; }

  /**
   * Length of the int vector that getValue reads.
   */
  public int getExtra() { int o = __offset(20); return o != 0 ? __vector_len(o) : 0; }

  }
