package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Subgraph extends c_2 {

  public int getOperatorCount() { int o = d(4); return o != 0 ? g(o) : 0; }
  public Subgraph wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }
  /**
   * Allocates a fresh Buffer2 on each call. Pass one to the other overload to reuse it in a loop.
   */
  public Buffer2 getOperator(int j) { return getOperator(new Buffer2(), j); }
  /**
   * Element 3 is read 12 bytes past the vector start, because elements are four bytes apart. j is
   * not checked against getOperatorCount().
   */
  public Buffer2 getOperator(Buffer2 obj, int j) { int o = d(4); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }
  public Tensor getTensor(Tensor obj, int j) { int o = d(6); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }

  public int getTensorCount() { int o = d(6); return o != 0 ? g(o) : 0; }
  public Tensor getTensor(int j) { return getTensor(new Tensor(), j); }

  public Tensor getInput(Tensor obj, int j) { int o = d(8); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }

  public int getOutputCount() { int o = d(8); return o != 0 ? g(o) : 0; }
  // Reads from the same vector as getInput
  public Tensor getOutput(int j) { return getInput(new Tensor(), j); }

  }
