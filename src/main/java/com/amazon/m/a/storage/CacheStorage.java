/*
 * Persistence contract: save writes StoredData, exists reports whether a stored copy is present,
 * and load restores it.
 */
package com.amazon.m.a.storage;

import java.io.IOException;

interface CacheStorage {
    void save(StoredData data) throws IOException;
    boolean exists();
    StoredData load() throws IOException;
}
