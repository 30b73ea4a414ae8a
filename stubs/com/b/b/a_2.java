// Stand-in for the obfuscated FlatBuffers builder name com.b.b.a_2: a
// com.google.flatbuffers.FlatBufferBuilder (flatbuffers-java) with the short names the generated
// code calls; createString, addBoolean, finish and dataBuffer are the builder's own.
package com.b.b;

import com.google.flatbuffers.FlatBufferBuilder;
import java.nio.ByteBuffer;

public class a_2 extends FlatBufferBuilder {
  public a_2(int initialSize) { super(initialSize); }

  public void g(int numFields) { startTable(numFields); }

  public int d() { return endTable(); }

  public void b(int slot, int offset, int defaultValue) { addOffset(slot, offset, defaultValue); }

  public void c(int slot, int structOffset, int defaultValue) { addStruct(slot, structOffset, defaultValue); }

  public void a(int slot, long value, long defaultValue) { addLong(slot, value, defaultValue); }

  public void a(int slot, byte value, int defaultValue) { addByte(slot, value, defaultValue); }

  public void a(int size, int additionalBytes) { prep(size, additionalBytes); }

  public void c(int value) { putInt(value); }

  public void a(float value) { putFloat(value); }

  public int a() { return offset(); }

  public void a(int elemSize, int numElems, int alignment) { startVector(elemSize, numElems, alignment); }

  public void e(int offset) { addOffset(offset); }

  public int b() { return endVector(); }

  public void i(int rootTable) { finish(rootTable); }

  public ByteBuffer e() { return dataBuffer(); }
}
