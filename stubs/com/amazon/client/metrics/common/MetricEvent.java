// Stand-in for the device's metrics service client (common): the same event as the thirdparty stand-in's.
package com.amazon.client.metrics.common;

public class MetricEvent extends com.amazon.client.metrics.thirdparty.MetricEvent {
    public MetricEvent(String program, String source) {
        super(program, source);
    }
}
