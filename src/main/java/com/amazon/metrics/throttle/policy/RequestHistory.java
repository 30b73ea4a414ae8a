package com.amazon.metrics.throttle.policy;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Bounded first-in first-out list of the most recent records. It has no locking of its own; the
 * enforcer's synchronized methods guard it.
 */
final class RequestHistory
{
    private final LinkedList<RequestRecord> records = new LinkedList<RequestRecord>();
    private final int capacity;

    /**
     * Creates a new request history object with given maximum capacity.
     *
     * @param size history's capacity
     */
    RequestHistory(int size)
    {
        // Zero is accepted: each added record is then evicted at once, so the history stays empty.
        if (size < 0)
        {
            throw new IllegalArgumentException("Size is negative");
        }
        this.capacity = size;
    }

    List<RequestRecord> getRecords()
    {
        // Read-only view that reflects later adds and evictions.
        return Collections.unmodifiableList(records);
    }

    /**
     * Saves a new record in the history.
     *
     * @param record request record to be saved
     */
    void add(RequestRecord record)
    {
        records.addLast(record);
        if (records.size() > capacity)
        {
            records.removeFirst();
        }
    }
}
