package com.amazon.m.a.storage;

/**
 * The storage type describes the strategy to read and serialize data from the disk
 */


public enum StorageType {
    /**
     * Plain file storage
     */
    FILE,
    /**
     * File storage whose treatments read their properties on demand
     */
    LAZY,
    /**
     * FlatBuffers file storage
     */
    FLATBUFFERS
}
