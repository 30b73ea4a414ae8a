/*
 * Reads a subgraph table with three vectors of table offsets: Buffer2 elements at vtable offset 4,
 * and Tensor elements at 6 and at 8. getOperatorCount, getTensorCount and getOutputCount return
 * the lengths of these vectors in that order, so an index below the matching count selects an
 * element.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Subgraph extends Table {

  public int getOperatorCount() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public Subgraph wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }
  /**
   * Allocates a new Buffer2 on each call; the two-argument form reuses one across a loop.
   */
  public Buffer2 getOperator(int j) { return getOperator(new Buffer2(), j); }
  public Buffer2 getOperator(Buffer2 obj, int j) { int o = __offset(4); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }
  public Tensor getTensor(Tensor obj, int j) { int o = __offset(6); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }

  public int getTensorCount() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public Tensor getTensor(int j) { return getTensor(new Tensor(), j); }

  /**
   * Follows the offset at the vector start plus j*4, so j=2 reads the offset 8 bytes in.
   */
  public Tensor getInput(Tensor obj, int j) { int o = __offset(8); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }

  public int getOutputCount() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  // Reads from the same vector as getInput
  public Tensor getOutput(int j) { return getInput(new Tensor(), j); }

  }
