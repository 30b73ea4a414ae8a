/*
 * Entry point over a finished buffer: getRootAs finds the root table, getOperator reads a vector
 * of Operator tables at vtable offset 4, and getGraph follows a single table offset at 6.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ModelRoot extends Table {

  // The root table offset is stored at the buffer's current position
  public static ModelRoot getRootAs(ByteBuffer _bb) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (new ModelRoot()).wrap(_bb.getInt(_bb.position()) + _bb.position(), _bb); }
  public ModelRoot wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  // Length of the operator vector
  public int getVersion() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  /**
   * The field itself holds the offset, so it is read at o + bb_pos without a vector step; the
   * result is null if the field is absent.
   */
  public Graph getGraph(Graph obj) { int o = __offset(6); return o != 0 ? obj.wrap(__indirect(o + bb_pos), bb) : null; }

  public Operator getOperator(Operator obj, int j) { int o = __offset(4); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }

  public Graph newGraph() { return getGraph(new Graph()); }
  }
