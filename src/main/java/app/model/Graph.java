/*
 * Reads a graph table whose five vectors of table offsets, at vtable offsets 4 to 12, hold nodes,
 * key-value pairs, signatures, metadata and attributes. Each count getter reads the length at the
 * same offset as one element getter: getVersion pairs with getNode, getSubgraphCount with
 * getKeyValue, getBufferCount with getSignature, getInputCount with getMetadata, and
 * getOutputCount with getAttribute.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Graph extends Table {

  // Length of the node vector
  public int getVersion() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  /**
   * Element j is found by following the 4-byte offset at the vector start plus j*4, so j=3 follows
   * the offset stored 12 bytes in.
   */
  public Metadata getMetadata(Metadata obj, int j) { int o = __offset(10); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }

  public Attribute getAttribute(Attribute obj, int j) { int o = __offset(12); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }

  public Signature getSignature(Signature obj, int j) { int o = __offset(8); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }

  public int getSubgraphCount() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public int getBufferCount() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }

  public KeyValue getKeyValue(KeyValue obj, int j) { int o = __offset(6); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }

  public int getInputCount() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }

  public Graph wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public Node getNode(Node obj, int j) { int o = __offset(4); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }

  public int getOutputCount() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }

  }
