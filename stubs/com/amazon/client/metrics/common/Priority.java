// Stand-in for the device's metrics service client (common): recording priorities.
package com.amazon.client.metrics.common;

public enum Priority {
    NORMAL
}
