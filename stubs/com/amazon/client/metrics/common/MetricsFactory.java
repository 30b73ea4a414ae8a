// Stand-in for the device's metrics service client (common): events are kept in memory and logged, never uploaded.
package com.amazon.client.metrics.common;

public interface MetricsFactory {
    MetricEvent createMetricEvent(String program, String source);

    void record(MetricEvent event, Priority priority, Channel channel);
}
