/*
 * Writes and reads an option table. The builder reserves three slots: slot 0 holds the kind byte
 * that getKind reads, and slot 1 holds an offset that getLabel reads back at vtable offset 6 as a
 * string.
 */
package app.model;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Option extends Table {

  public static void startOption(FlatBufferBuilder builder) { builder.startTable(3); }
  public static void addKind(FlatBufferBuilder builder, byte kind) { builder.addByte(0, kind, 0); }
  public static void addValue(FlatBufferBuilder builder, int value) { builder.addOffset(1, value, 0); }
  /**
   * The returned table offset is what Model.addDescription stores and Model.getOption later
   * follows.
   */
  public static int endOption(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  public byte getKind() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public Option wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public String getLabel() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }

  public int getSize() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  }
