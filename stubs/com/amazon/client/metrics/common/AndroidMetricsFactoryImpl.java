// Stand-in for the device's metrics service client (common): it keeps and logs its events with the thirdparty stand-in's.
package com.amazon.client.metrics.common;

import android.content.Context;

public class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static final AndroidMetricsFactoryImpl INSTANCE = new AndroidMetricsFactoryImpl();

    public static MetricsFactory getInstance(Context context) {
        return INSTANCE;
    }

    @Override
    public MetricEvent createMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event, Priority priority, Channel channel) {
        com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl.keep(priority + " " + channel + " " + event);
    }
}
