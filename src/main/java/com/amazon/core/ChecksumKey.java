/*
 * Pairs a path string with the CRC32 of its bytes (platform default charset), narrowed to an int,
 * so two keys can be compared by checksum alone through hasSameChecksum.
 */
package com.amazon.core;

import java.util.zip.CRC32;

public class ChecksumKey {
    private final int checksum;
    private final String key;

    public ChecksumKey(String path){
        CRC32 crc32 = new CRC32();
        crc32.update(path.getBytes());
        this.checksum = (int)crc32.getValue();
        this.key = path;
    }

    public final String getKey(){
        return key;
    }

    public final boolean hasSameChecksum(ChecksumKey other){
        return this.checksum == other.checksum;
    }
}
