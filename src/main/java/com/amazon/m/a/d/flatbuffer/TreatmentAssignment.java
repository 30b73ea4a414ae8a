package com.amazon.m.a.d.flatbuffer;

import com.b.b.c_2;

import java.nio.ByteBuffer;

/**
 * Adder slot n pairs with getter offset 4 + 2n: Weblab 0/4, Treatment 1/6, Version 2/8,
 * KeepInCacheDate 3/10, CanTrigger 5/14. An absent string field reads as null, and an absent
 * number or boolean reads as 0 or false.
 */
public final class TreatmentAssignment extends c_2 {
    public static void start(com.b.b.a_2 builder) { builder.g(8); }
    public static void addWeblab(com.b.b.a_2 builder, int Weblab) { builder.b(0, Weblab, 0); }
    public static void addKeepInCacheDate(com.b.b.a_2 builder, long KeepInCacheDate) { builder.a(3, KeepInCacheDate, 0); }
    public static void addCanTrigger(com.b.b.a_2 builder, boolean CanTrigger) { builder.addBoolean(5, CanTrigger, false); }
    public static int end(com.b.b.a_2 builder) { return builder.d(); }
    public static void addTreatment(com.b.b.a_2 builder, int Treatment) { builder.b(1, Treatment, 0); }
    public static void addIsLocked(com.b.b.a_2 builder, boolean IsLocked) { builder.addBoolean(6, IsLocked, false); }
    public static void addVersion(com.b.b.a_2 builder, int Version) { builder.b(2, Version, 0); }
    public static void addFlag(com.b.b.a_2 builder, boolean f) { builder.addBoolean(7, f, false); }

    public String getWeblab() { int o_2 = d(4); return o_2 != 0 ? f(o_2 + a) : null; }

    public void init(int _i, ByteBuffer _bb) { a = _i; b = _bb; }
    public TreatmentAssignment initAt(int _i, ByteBuffer _bb) { init(_i, _bb); return this; }

    public String getTreatment() { int o_2 = d(6); return o_2 != 0 ? f(o_2 + a) : null; }
    public String getVersion() { int o_2 = d(8); return o_2 != 0 ? f(o_2 + a) : null; }
    public long getKeepInCacheDate() { int o_2 = d(10); return o_2 != 0 ? b.getLong(o_2 + a) : 0; }
    public long getDateModified() { int o_2 = d(12); return o_2 != 0 ? b.getLong(o_2 + a) : 0; }
    public boolean isCanTrigger() { int o_2 = d(14); return o_2 != 0 && 0 != b.get(o_2 + a); }
    /**
     * Offset 18 is slot 7 (4 + 2 × 7), the slot addFlag writes. FlatbufferFileStorage stores the
     * locked value there and a constant true in slot 6.
     */
    public boolean isLocked() { int o_2 = d(18); return o_2 != 0 && 0 != b.get(o_2 + a); }
}
