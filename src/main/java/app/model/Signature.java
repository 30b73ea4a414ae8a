/*
 * Reads a table of two strings, input at vtable offset 4 and output at 6, each null when absent.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Signature extends Table {

  public Signature wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public String getInput() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }

  public String getOutput() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
}
