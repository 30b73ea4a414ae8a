/*
 * Reads and writes an inline struct of two 4-byte floats, x at byte 0 and y at byte 4.
 */
package app.model;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;
import java.nio.ByteBuffer;

public class Vec2 extends Struct {

  // Struct fields are written in reverse order
  public static int createVec2(FlatBufferBuilder builder, float x, float y) {
    // Reserves 8 bytes at 4-byte alignment; y is put first because the builder writes downward,
    // which leaves x at the lower address that getX reads.
    builder.prep(4, 8);
    builder.putFloat(y);
    builder.putFloat(x);
    return builder.offset();
  }
  public float getX() { return bb.getFloat(bb_pos + 0); }

  public Vec2 wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public float getY() { return bb.getFloat(bb_pos + 4); }

  }
