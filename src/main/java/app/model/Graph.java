package app.model;

import com.b.b.c_2;
import java.nio.ByteBuffer;

public class Graph extends c_2 {

  // Length of the node vector
  public int getVersion() { int o = d(4); return o != 0 ? g(o) : 0; }

  public Metadata getMetadata(Metadata obj, int j) { int o = d(10); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }

  public Attribute getAttribute(Attribute obj, int j) { int o = d(12); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }

  public Signature getSignature(Signature obj, int j) { int o = d(8); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }

  /**
   * Counts the vector getKeyValue reads.
   */
  public int getSubgraphCount() { int o = d(6); return o != 0 ? g(o) : 0; }

  /**
   * Counts the vector getSignature reads.
   */
  public int getBufferCount() { int o = d(8); return o != 0 ? g(o) : 0; }

  public KeyValue getKeyValue(KeyValue obj, int j) { int o = d(6); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }

  /**
   * Counts the vector getMetadata reads.
   */
  public int getInputCount() { int o = d(10); return o != 0 ? g(o) : 0; }

  public Graph wrap(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  /**
   * Node j sits 4 * j bytes into the vector, and callers keep j below getVersion().
   */
  public Node getNode(Node obj, int j) { int o = d(4); return o != 0 ? obj.wrap(e(h(o) + j * 4), b) : null; }

  /**
   * Counts the vector getAttribute reads.
   */
  public int getOutputCount() { int o = d(12); return o != 0 ? g(o) : 0; }

  }
