/*
 * Views a table whose vtable offset 6 holds a byte vector; getSize gives its length and
 * getDataAsByteBuffer exposes its bytes.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Blob extends Table {

  public int getSize() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public Blob wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public ByteBuffer getDataAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }

  }
