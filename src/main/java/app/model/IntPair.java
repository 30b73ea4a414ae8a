/*
 * Reads and writes an inline struct of two 4-byte ints, first at byte 0 and second at byte 4.
 */
package app.model;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;
import java.nio.ByteBuffer;

public class IntPair extends Struct {

  // Struct fields are written in reverse order
  public static int createIntPair(FlatBufferBuilder builder, int first, int second) {
    // Aligns to 4 bytes with 8 bytes of room; the builder grows downward, so second is put first
    // and first lands at the lower address.
    builder.prep(4, 8);
    builder.putInt(second);
    builder.putInt(first);
    return builder.offset();
  }
  public int getFirst() { return bb.getInt(bb_pos + 0); }

  public IntPair wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public int getSecond() { return bb.getInt(bb_pos + 4); }

  }
