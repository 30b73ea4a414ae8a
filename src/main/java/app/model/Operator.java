/*
 * Reads an operator table: name, score, kind and description at vtable offsets 4 to 10, a vector
 * of Model tables at 12, a vector of Label tables at 14 and a single Subgraph table at 16.
 * getCount and getIndex return the lengths of the Model and Label vectors. The one-argument and
 * no-argument accessors allocate a fresh object on each call, while the others rewrap the object
 * passed in, so a loop can reuse one instance.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Operator extends Table {

  public Subgraph getSubgraph(Subgraph obj) { int o = __offset(16); return o != 0 ? obj.wrap(__indirect(o + bb_pos), bb) : null; }

  public Label getLabel(Label obj, int j) { int o = __offset(14); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }

  public Operator wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public Model getOutput(int j) { return getOutput(new Model(), j); }
  /**
   * j is not compared with getCount() here.
   */
  public Model getOutput(Model obj, int j) { int o = __offset(12); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }

  public String getName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }

  public float getScore() { int o = __offset(6); return o != 0 ? bb.getFloat(o + bb_pos) : 0f; }

  public byte getKind() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public String getDescription() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }

  public int getCount() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }

  public int getIndex() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }

  public Subgraph createSubgraph() { return getSubgraph(new Subgraph()); }
  }
