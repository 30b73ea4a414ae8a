package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ModelRoot extends c_2 {

  // The root table offset is stored at the buffer's current position
  public static ModelRoot getRootAs(ByteBuffer _bb) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (new ModelRoot()).wrap(_bb.getInt(_bb.position()) + _bb.position(), _bb); }
  public ModelRoot wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  // Length of the operator vector
  public int getVersion() { int o = d(4); return o != 0 ? g(o) : 0; }
  /**
   * Null when the graph field is absent, and newGraph() passes that null on.
   */
  public Graph getGraph(Graph obj) { int o = d(6); return o != 0 ? obj.wrap(e(o + a), b) : null; }

  /**
   * Reads the same vector getVersion counts, with element j lying j * 4 bytes in.
   */
  public Operator getOperator(Operator obj, int j) { int o = d(4); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }

  public Graph newGraph() { return getGraph(new Graph()); }
  }
