// Stand-in for the device's metrics service client (thirdparty): counter, timer and string points.
package com.amazon.client.metrics.thirdparty;

public enum DataPointType {
    CT, TI, DV
}
