// Stand-in for the device's metrics service client (thirdparty): recording priorities.
package com.amazon.client.metrics.thirdparty;

public enum Priority {
    NORMAL, HIGH
}
