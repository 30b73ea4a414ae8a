// Stand-in for the obfuscated FlatBuffers Struct name com.b.b.b_2: a com.google.flatbuffers.Struct
// (flatbuffers-java) whose position and buffer the generated structs hold as a and b.
package com.b.b;

import com.google.flatbuffers.Struct;
import java.nio.ByteBuffer;

public class b_2 extends Struct {
  protected int a;
  protected ByteBuffer b;
}
