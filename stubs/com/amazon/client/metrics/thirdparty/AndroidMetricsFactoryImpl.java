// Stand-in for the device's metrics service client (thirdparty): events are kept in memory and logged, never uploaded.
package com.amazon.client.metrics.thirdparty;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.configuration.MetricsConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndroidMetricsFactoryImpl implements MetricsFactory {
    static final String TAG = "MetricsStandIn";
    private static final AndroidMetricsFactoryImpl INSTANCE = new AndroidMetricsFactoryImpl();
    /** Every recorded event as logged: "PRIORITY program/source point...". */
    private static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    public static MetricsFactory getInstance(Context context) {
        return INSTANCE;
    }

    public static void setMetricsConfiguration(MetricsConfiguration configuration) {
        Log.i(TAG, "metrics configuration set (kept in memory, no upload)");
    }

    /** @return what has been recorded in this process, oldest first. */
    public static List<String> getRecorded() {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED);
        }
    }

    public static void keep(String line) {
        RECORDED.add(line);
        Log.i(TAG, line);
    }

    @Override
    public MetricEvent createMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event, Priority priority) {
        keep(priority + " " + event);
    }
}
