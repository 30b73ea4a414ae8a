/*
 * Stores the same StoredData as FileStorage, but as a flatbuffer binary file. save flattens each
 * Treatment into a TreatmentAssignment table, builds the root TreatmentTable, writes it to a
 * temporary file and renames that over the storage file. load reads the whole file into a heap
 * buffer and rebuilds a map of CachedTreatment objects keyed by weblab name.
 */
package com.amazon.m.a.storage;

import com.amazon.m.weblab.model.CachedTreatment;
import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.Treatment;
import com.amazon.m.a.d.flatbuffer.TreatmentAssignment;
import com.amazon.m.a.d.flatbuffer.TreatmentTable;
import com.google.flatbuffers.FlatBufferBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

public class FlatbufferFileStorage extends FileStorage {
    public FlatbufferFileStorage(String directory, String fileName) {
        super(directory, fileName);
    }

    private StoredData readFlatbuffer() throws IOException {
        FileChannel in = null;
        final RandomAccessFile aFile = new RandomAccessFile(file, "r");
        try {
            in = aFile.getChannel();
            // The buffer is sized from the channel in one piece, so the file must fit an int-sized
            // array.
            final ByteBuffer byteBuffer = ByteBuffer.allocate((int) in.size());
            in.read(byteBuffer);
            ((Buffer) byteBuffer).flip();
            final TreatmentTable rootAsTreatmentTable = TreatmentTable.getRootAsTreatmentTable(byteBuffer);
            Map<String, Treatment> treatmentsMap = new HashMap<String, Treatment>();
            for (int i = 0; i < rootAsTreatmentTable.getTreatmentsLength(); i++) {
                final TreatmentAssignment treatmentAt = rootAsTreatmentTable.getTreatmentAt(i);
                // Entries that share a weblab name overwrite each other, so the last one in the
                // vector wins.
                treatmentsMap.put(treatmentAt.getWeblab(), new CachedTreatment(treatmentAt));
            }
            final SessionContext sessionContext = new SessionContext(rootAsTreatmentTable.getSessionId(), rootAsTreatmentTable.getMarketplaceId());
            return new StoredData(rootAsTreatmentTable.getAppVersion(), sessionContext, treatmentsMap);
        } finally {
            if (in != null) {
                in.close();
            }
            aFile.close();
        }
    }

    /**
     * SneakyThrows lets the IOException from writing or renaming escape without a throws clause.
     */
    @Override
    @SneakyThrows
    public void save(StoredData data) {
        if (data == null) {
            throw new IllegalArgumentException("data can't be null");
        }
        final FlatBufferBuilder builder = new FlatBufferBuilder(0);
        final int[] treatmentAssignments = new int[data.getTreatments().size()];
        int i = 0;
        for (final Map.Entry<String, Treatment> treatmentEntry : data.getTreatments().entrySet()) {
            final Treatment treatment = treatmentEntry.getValue();
            // The strings must exist in the builder before start, because no other object can be
            // created while a table is open.
            final int weblab = builder.createString(treatment.getName());
            final int version = builder.createString(treatment.getVersion());
            final int treatmentName = builder.createString(treatment.getTreatment());
            TreatmentAssignment.start(builder);
            TreatmentAssignment.addWeblab(builder, weblab);
            TreatmentAssignment.addVersion(builder, version);
            TreatmentAssignment.addTreatment(builder, treatmentName);
            TreatmentAssignment.addKeepInCacheDate(builder, treatment.getKeepInCacheMillis());
            TreatmentAssignment.addCanTrigger(builder, treatment.canTrigger());
            // Slot 6 is always written as true. The treatment's lock state goes to slot 7 through
            // addFlag, which is the slot TreatmentAssignment.isLocked reads.
            TreatmentAssignment.addIsLocked(builder, true);
            TreatmentAssignment.addFlag(builder, treatment.isLocked());
            treatmentAssignments[i] = TreatmentAssignment.end(builder);
            i++;
        }
        // The root strings and the vector are built before createTreatmentTable opens its table.
        final int AppVersion = builder.createString(data.getAppVersion());
        final int SessionId = builder.createString(data.getInfo().getSession());
        final int MarketplaceId = builder.createString(data.getInfo().getMarketplace());
        final int treatmentsVector = TreatmentTable.createTreatmentsVector(builder, treatmentAssignments);
        final int treatmentTable = TreatmentTable.createTreatmentTable(
                builder, AppVersion, SessionId, MarketplaceId,
                treatmentsVector);
        builder.finish(treatmentTable);
        // The position of dataBuffer marks where the finished bytes begin, so the channel write
        // copies only the serialized data.
        final ByteBuffer serializedObject = builder.dataBuffer();
        // renameTo moves the temporary file over the storage file, and a false result becomes an
        // IOException.
        final File tmp = new File(directory, file.getName() + System.currentTimeMillis() + ".tmp");
        try (final FileChannel out = new FileOutputStream(tmp).getChannel()) {
            out.write(serializedObject);
            if (!tmp.renameTo(file)) {
                throw new IOException("Cannot rename the temporary file to backup file.");
            }
        }
    }

    @Override
    public StoredData load() throws IOException {
        if (!exists()) {
            throw new IOException();
        }
        try {
            return readFlatbuffer();
        } catch (IndexOutOfBoundsException iobexc){
            throw new IOException("Error while reading data in flatbuffer format");
        }
    }
}
