/*
 * Loads stored data by handing the file to a new StoredDataParser, then builds a StoredData from
 * the app version, session and marketplace ids, and treatments it parsed. A missing file raises
 * IOException, and malformed JSON is rethrown unchecked.
 */
package com.amazon.m.a.storage;

import java.io.IOException;

import com.amazon.m.weblab.model.SessionContext;
import org.json.JSONException;

/**
 * File storage that loads the stored data through a {@link StoredDataParser},
 * whose treatments read their properties on demand.
 */

public class LazyFileStorage extends FileStorage {
    /**
     * Replaced by a new parser on every load; the lazy treatments from that load read their
     * properties through it.
     */
    private StoredDataParser parser;

    LazyFileStorage(String name, String filesDir) {
        super(name, filesDir);
    }

    @Override
    public StoredData load() throws IOException {
        if (!exists()) {
            throw new IOException();
        }

        try {
            parser = new StoredDataParser(fileName);
            parser.load(file);
            // StoredData rejects an empty app version or an empty treatment map, so a file with no
            // assignments fails here with IllegalArgumentException.
            return new StoredData(parser.getAppVersion(), new SessionContext(parser.getSessionId(), parser.getMarketplaceId()), parser.getTreatments());
        } catch (JSONException e) {
            // JSONException is checked, so it is wrapped; TreatmentRepository.load catches
            // RuntimeException and reports it as a WeblabException.
            throw new RuntimeException("Stored data is in an unexpected format or it is corrupted", e);
        }
    }
}
