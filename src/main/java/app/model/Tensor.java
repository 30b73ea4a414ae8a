/*
 * Reads a tensor table: ints at vtable offsets 4, 6 and 10, int vectors at 8 and 12, and a float
 * vector at 14.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Tensor extends Table {

  public int getRank() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Element j sits at the vector start plus j*4, so j=1 reads bytes 4 to 7 of the vector, and an
   * absent vector gives 0.
   */
  public int getShape(int j) { int o = __offset(8); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }

  public Tensor wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public int getType() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int getStrides(int j) { int o = __offset(12); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }

  // Length of the shape vector
  public int getBufferIndex() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public int getFlags() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  /**
   * No getter shown reads the length at offset 14, so callers need the element count from
   * elsewhere.
   */
  public float getQuantizationScales(int j) { int o = __offset(14); return o != 0 ? bb.getFloat(__vector(o) + j * 4) : 0f; }

  // Length of the strides vector
  public int getNameOffset() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }

  }
