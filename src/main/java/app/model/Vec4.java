/*
 * Reads an inline 16-byte struct of four floats, x, y, z and w, at byte offsets 0, 4, 8 and 12
 * from bb_pos; it has no builder method.
 */
package app.model;

import com.google.flatbuffers.Struct;
import java.nio.ByteBuffer;

public class Vec4 extends Struct {

  public float getX() { return bb.getFloat(bb_pos + 0); }

  public Vec4 wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public float getY() { return bb.getFloat(bb_pos + 4); }

  public float getZ() { return bb.getFloat(bb_pos + 8); }

  public float getW() { return bb.getFloat(bb_pos + 12); }

  }
