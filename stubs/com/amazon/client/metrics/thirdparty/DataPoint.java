// Stand-in for the device's metrics service client (thirdparty): one named value of an event.
package com.amazon.client.metrics.thirdparty;

public class DataPoint {
    private final String mName;
    private final String mValue;
    private final DataPointType mType;

    DataPoint(String name, String value, DataPointType type) {
        mName = name;
        mValue = value;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public DataPointType getType() {
        return mType;
    }

    @Override
    public String toString() {
        return mType + " " + mName + "=" + mValue;
    }
}
