/*
 * Builds and reads one flatbuffer table for a single assignment, made of three strings, a long and
 * three booleans. Writers call start, then the add methods for the slots they need, then end,
 * which returns the table's offset. Readers call initAt on a buffer position and then the getters,
 * which return null, 0 or false for absent fields.
 */
package com.amazon.m.a.d.flatbuffer;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class TreatmentAssignment extends Table {
    /**
     * Eight field slots, 0 through 7, are reserved. Each add method writes one slot and skips the
     * write when the value equals its default.
     */
    public static void start(com.google.flatbuffers.FlatBufferBuilder builder) { builder.startTable(8); }
    public static void addWeblab(com.google.flatbuffers.FlatBufferBuilder builder, int Weblab) { builder.addOffset(0, Weblab, 0); }
    public static void addKeepInCacheDate(com.google.flatbuffers.FlatBufferBuilder builder, long KeepInCacheDate) { builder.addLong(3, KeepInCacheDate, 0); }
    public static void addCanTrigger(com.google.flatbuffers.FlatBufferBuilder builder, boolean CanTrigger) { builder.addBoolean(5, CanTrigger, false); }
    public static int end(com.google.flatbuffers.FlatBufferBuilder builder) { return builder.endTable(); }
    public static void addTreatment(com.google.flatbuffers.FlatBufferBuilder builder, int Treatment) { builder.addOffset(1, Treatment, 0); }
    public static void addIsLocked(com.google.flatbuffers.FlatBufferBuilder builder, boolean IsLocked) { builder.addBoolean(6, IsLocked, false); }
    public static void addVersion(com.google.flatbuffers.FlatBufferBuilder builder, int Version) { builder.addOffset(2, Version, 0); }
    public static void addFlag(com.google.flatbuffers.FlatBufferBuilder builder, boolean f) { builder.addBoolean(7, f, false); }

    /**
     * A getter's vtable offset is 4 plus twice the slot, so weblab (slot 0) reads offset 4 and
     * treatment (slot 1) reads offset 6.
     */
    public String getWeblab() { int o_2 = __offset(4); return o_2 != 0 ? __string(o_2 + bb_pos) : null; }

    public void init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
    public TreatmentAssignment initAt(int _i, ByteBuffer _bb) { init(_i, _bb); return this; }

    public String getTreatment() { int o_2 = __offset(6); return o_2 != 0 ? __string(o_2 + bb_pos) : null; }
    public String getVersion() { int o_2 = __offset(8); return o_2 != 0 ? __string(o_2 + bb_pos) : null; }
    public long getKeepInCacheDate() { int o_2 = __offset(10); return o_2 != 0 ? bb.getLong(o_2 + bb_pos) : 0; }
    public long getDateModified() { int o_2 = __offset(12); return o_2 != 0 ? bb.getLong(o_2 + bb_pos) : 0; }
    public boolean isCanTrigger() { int o_2 = __offset(14); return o_2 != 0 && 0 != bb.get(o_2 + bb_pos); }
    /**
     * Offset 18 is slot 7, which is the slot addFlag writes. Slot 6, written by addIsLocked, is
     * not read by this getter.
     */
    public boolean isLocked() { int o_2 = __offset(18); return o_2 != 0 && 0 != bb.get(o_2 + bb_pos); }
}
