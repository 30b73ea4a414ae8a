/*
 * Reads a table of two strings, key at vtable offset 4 and value at 6, returning null for either
 * one that is absent.
 */
package app.model;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

// A string key-value pair
public class KeyValue extends Table {

  public KeyValue wrap(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public String getKey() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }

  public String getValue() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
}
