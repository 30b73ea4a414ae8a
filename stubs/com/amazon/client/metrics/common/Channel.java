// Stand-in for the device's metrics service client (common): the channel an event is recorded on.
package com.amazon.client.metrics.common;

public enum Channel {
    ANONYMOUS
}
