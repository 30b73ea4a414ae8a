package com.amazon.mwac.assignment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * implementation of least recently used cache.
 * @param <K> the key type.
 * @param <V> the value type.
 */
public class LruCache2<K, V> extends LinkedHashMap<K, V> {

    private int maxSize;

    /**
     * constructor for LRU cache.
     * @param maxSize the max size of the cache.
     */
    public LruCache2(int maxSize) {
        this(32, maxSize);
    }

    /**
     * constructor with custom initial capacity.
     * @param initialCapacity the desired initial capacity.
     * @param maxSize the max cache size.
     */
    public LruCache2(int initialCapacity, int maxSize) {
        // The third argument sets access order, so get also refreshes an entry and eviction drops
        // the least recently used one.
        super(initialCapacity, 0.75F, true);
        this.maxSize = maxSize;
    }

    /**
     * Whether or not the eldest entry should be removed: true once the size has exceeded the max size.
     * @param eldest the eldest entry.
     * @return whether or not the eldest entry should be removed.
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Called after each insertion, so with maxSize 500 the map holds at most 500 entries after
        // any put.
        return this.size() > this.maxSize;
    }

}
