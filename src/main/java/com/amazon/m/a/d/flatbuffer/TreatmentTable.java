/*
 * Root flatbuffer table that ties the app version, session id and marketplace id strings to a
 * vector of TreatmentAssignment tables. Writing goes through createTreatmentsVector, then
 * createTreatmentTable, then the builder's finish. Reading starts at getRootAsTreatmentTable, then
 * walks the assignments with getTreatmentsLength and getTreatmentAt.
 */
package com.amazon.m.a.d.flatbuffer;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TreatmentTable extends Table {
    public static int endTreatmentTable(com.google.flatbuffers.FlatBufferBuilder builder) { return builder.endTable(); }
    /**
     * All four arguments are offsets already placed in the builder. The strings and the vector
     * must therefore be created before this call opens the table.
     */
    public static int createTreatmentTable(com.google.flatbuffers.FlatBufferBuilder builder,
                                           int AppVersion,
                                           int SessionId,
                                           int MarketplaceId,
                                           int TreatmentsOffset) {
        builder.startTable(4);
        TreatmentTable.addTreatments(builder, TreatmentsOffset);
        TreatmentTable.addMarketplaceId(builder, MarketplaceId);
        TreatmentTable.addSessionId(builder, SessionId);
        TreatmentTable.addAppVersion(builder, AppVersion);
        return TreatmentTable.endTreatmentTable(builder);
    }
    /**
     * The builder writes back to front, so adding offsets from the last index down leaves element
     * 0 first. Each element is a 4-byte offset aligned to 4.
     */
    public static int createTreatmentsVector(com.google.flatbuffers.FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }

    public static TreatmentTable getRootAsTreatmentTable(ByteBuffer _bb) { return getRootAsTreatmentTable(_bb, new TreatmentTable()); }
    /**
     * Switches the caller's buffer to little-endian, then reads the 4-byte root offset at the
     * current position and adds that position to find the table start.
     */
    public static TreatmentTable getRootAsTreatmentTable(ByteBuffer _bb, TreatmentTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.initAt(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public static void addAppVersion(com.google.flatbuffers.FlatBufferBuilder builder, int AppVersion) { builder.addOffset(0, AppVersion, 0); }
    public static void addSessionId(com.google.flatbuffers.FlatBufferBuilder builder, int SessionId) { builder.addOffset(1, SessionId, 0); }
    public static void addMarketplaceId(com.google.flatbuffers.FlatBufferBuilder builder, int MarketplaceId) { builder.addOffset(2, MarketplaceId, 0); }
    public static void addTreatments(com.google.flatbuffers.FlatBufferBuilder builder, int TreatmentsOffset) { builder.addOffset(3, TreatmentsOffset, 0); }

    public TreatmentAssignment getTreatmentAt(int j) { return getTreatmentAt(new TreatmentAssignment(), j); }
    public TreatmentAssignment getTreatmentAt(TreatmentAssignment obj, int j) {
        int o_2 = __offset(10);
        // Slot 3 sits at vtable offset 10. Element j lies j*4 bytes past the vector start and
        // holds a relative offset, which __indirect follows to the table. j is expected to be
        // below getTreatmentsLength.
        return o_2 != 0 ? obj.initAt(__indirect(__vector(o_2) + j * 4), bb) : null;
    }

    public String getAppVersion() { int o_2 = __offset(4); return o_2 != 0 ? __string(o_2 + bb_pos) : null; }
    public void init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
    public TreatmentTable initAt(int _i, ByteBuffer _bb) { init(_i, _bb); return this; }

    public String getSessionId() { int o_2 = __offset(6); return o_2 != 0 ? __string(o_2 + bb_pos) : null; }
    public String getMarketplaceId() { int o_2 = __offset(8); return o_2 != 0 ? __string(o_2 + bb_pos) : null; }
    public int getTreatmentsLength() { int o_2 = __offset(10); return o_2 != 0 ? __vector_len(o_2) : 0; }
}
