// Stand-in for the device's second metrics service (Minerva): one event of a metric group and schema.
package com.amazon.minerva.client.api;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds non-empty group and schema ids, a sampling rate and keyed values and predefined fields,
 * which toString renders for the recorded log line.
 */
public class MetricEvent {
    private final String mGroupId;
    private final String mSchemaId;
    private final int mSamplingRate;
    private final Map<String, Object> mValues = new LinkedHashMap<>();
    private final Set<Predefined> mPredefined = new LinkedHashSet<>();

    public MetricEvent(String groupId, String schemaId) {
        this(groupId, schemaId, 100);
    }

    public MetricEvent(String groupId, String schemaId, int samplingRate) {
        if (groupId == null || groupId.isEmpty() || schemaId == null || schemaId.isEmpty()) {
            throw new IllegalArgumentException("group id and schema id must not be empty");
        }
        mGroupId = groupId;
        mSchemaId = schemaId;
        mSamplingRate = samplingRate;
    }

    public synchronized void addString(String key, String value) {
        mValues.put(key, value);
    }

    public synchronized void addLong(String key, long value) {
        mValues.put(key, value);
    }

    public synchronized void addPredefined(Predefined key) {
        mPredefined.add(key);
    }

    @Override
    public synchronized String toString() {
        return mGroupId + "/" + mSchemaId + " sampling=" + mSamplingRate + " " + mValues + " predefined=" + mPredefined;
    }
}
