/*
 * Reads a node table of a name string, an inline Vec4 struct wrapped in place without indirection,
 * and a kind byte, at vtable offsets 4, 6 and 8.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Node extends Table {

  public Vec4 getVec4(Vec4 obj) { int o = __offset(6); return o != 0 ? obj.wrap(o + bb_pos, bb) : null; }

  public Node wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public String getName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }

  public Vec4 newVec4() { return getVec4(new Vec4()); }

  public byte getKind() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }

  }
