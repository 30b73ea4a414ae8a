package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Operator extends c_2 {

  /**
   * A single nested table, not a vector, so no index is taken.
   */
  public Subgraph getSubgraph(Subgraph obj) { int o = d(16); return o != 0 ? obj.wrap(e(o + a), b) : null; }

  public Label getLabel(Label obj, int j) { int o = d(14); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }

  public Operator wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public Model getOutput(int j) { return getOutput(new Model(), j); }
  public Model getOutput(Model obj, int j) { int o = d(12); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }

  public String getName() { int o = d(4); return o != 0 ? f(o + a) : null; }

  public float getScore() { int o = d(6); return o != 0 ? b.getFloat(o + a) : 0f; }

  public byte getKind() { int o = d(8); return o != 0 ? b.get(o + a) : 0; }

  public String getDescription() { int o = d(10); return o != 0 ? f(o + a) : null; }

  /**
   * Counts the vector getOutput reads.
   */
  public int getCount() { int o = d(12); return o != 0 ? g(o) : 0; }

  /**
   * Counts the vector getLabel reads.
   */
  public int getIndex() { int o = d(14); return o != 0 ? g(o) : 0; }

  /**
   * Allocates a new Subgraph on each call, and returns null when the field is absent.
   */
  public Subgraph createSubgraph() { return getSubgraph(new Subgraph()); }
  }
