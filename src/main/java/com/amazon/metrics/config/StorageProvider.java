package com.amazon.metrics.config;

import com.amazon.m.a.storage.StorageType;

/**
 * This interface exposes the storage type.
 */
public interface StorageProvider {
    /**
     * Type of storage that would be used for storing the data
     *
     * @return storage type
     */
    public StorageType getStorageType();
}
