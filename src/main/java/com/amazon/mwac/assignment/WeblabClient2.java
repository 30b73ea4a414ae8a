package com.amazon.mwac.assignment;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Weblab client holding an LRU cache and the client identifier.
 */
public class WeblabClient2 {

    /**
     * The cache object.
     */
    private Map<String, Long> cache = null;
    /**
     * The request timeout in milliseconds.
     */
    private int timeoutMillis;
    /**
     * The client identifier of this weblab client.
     */
    private String clientIdentifier;

    /**
     * 60 × 1000 = 60000 ms, one minute.
     */
    private static final int TIMEOUT_MILLIS = 60 * 1000;

    /**
     * Creates a new WeblabClient with the default timeout.
     *
     */
    public WeblabClient2(String clientIdentifier) {
        this(clientIdentifier, TIMEOUT_MILLIS);
    }

    /**
     * Creates a new WeblabClient. Allows setting the timeout manually.
     *
     * @param timeoutMillis The request timeout in milliseconds.
     */
    protected WeblabClient2(String clientIdentifier, int timeoutMillis) {

        if (clientIdentifier == null || clientIdentifier.isEmpty()) {
            throw new IllegalArgumentException("weblabClientIdentifier can't be null nor empty");
        }

        this.timeoutMillis = timeoutMillis;
        this.clientIdentifier = clientIdentifier;
        this.timeoutMillis = timeoutMillis;
        // Wrapped so single calls are synchronized. The cache's order changes on reads too, so
        // iteration must hold the lock.
        this.cache = Collections.synchronizedMap(new LruCache2<String, Long>(500));
    }

    /**
     * Lists the cache keys.
     *
     * @return A string containing the space separated cache keys, or "Empty map".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        final Set<String> keys;

        // Iterating a synchronized map's key set requires holding the map's own lock. Without it,
        // a concurrent put can throw ConcurrentModificationException.
        synchronized (cache) {
            keys = cache.keySet();

            if (keys.isEmpty()) {
                return "Empty map";
            }

            for (String key : keys) {
                // Each key is followed by a space, so "a" and "b" give "a b " with a trailing
                // space.
                sb.append(key).append(" ");
            }
        }

        return sb.toString();
    }
}
