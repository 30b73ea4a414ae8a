/*
 * Reads a setting table of name and description strings at vtable offsets 4 and 6, a float ratio
 * at 8 and an int priority at 10; absent strings read as null and numbers as 0.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public class Setting extends Table {

  public Setting wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public String getName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }

  public String getDescription() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }

  public float getRatio() { int o = __offset(8); return o != 0 ? bb.getFloat(o + bb_pos) : 0f; }

  public int getPriority() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
}
