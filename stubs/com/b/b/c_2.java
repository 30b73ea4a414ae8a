// Stand-in for the obfuscated FlatBuffers Table name com.b.b.c_2: hands on to
// com.google.flatbuffers.Table (flatbuffers-java). The generated tables write a (bb_pos) and
// b (bb) directly, so each call resets the Table to them first.
package com.b.b;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class c_2 extends Table {
  protected int a;
  protected ByteBuffer b;

  private void reset() { __reset(a, b); }

  protected int d(int vtableOffset) { reset(); return __offset(vtableOffset); }

  protected int e(int offset) { reset(); return __indirect(offset); }

  protected String f(int offset) { reset(); return __string(offset); }

  protected int g(int offset) { reset(); return __vector_len(offset); }

  protected int h(int offset) { reset(); return __vector(offset); }

  protected ByteBuffer a(int vectorOffset, int elemSize) { reset(); return __vector_as_bytebuffer(vectorOffset, elemSize); }
}
