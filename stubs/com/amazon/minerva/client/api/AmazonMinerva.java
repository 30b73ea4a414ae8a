// Stand-in for the device's second metrics service (Minerva): events are kept in memory and logged, never uploaded.
package com.amazon.minerva.client.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AmazonMinerva {
    private static final String TAG = "MinervaStandIn";
    /** Every recorded event as logged: "region group/schema key=value...". */
    private static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());
    private final String mRegion;
    private volatile boolean mShutdown;

    AmazonMinerva(String region) {
        mRegion = region;
    }

    /** @return what has been recorded in this process, oldest first. */
    public static List<String> getRecorded() {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED);
        }
    }

    public void record(MetricEvent event) {
        if (mShutdown) {
            Log.w(TAG, "client shut down, dropped " + event);
            return;
        }
        String line = mRegion + " " + event;
        RECORDED.add(line);
        Log.i(TAG, line);
    }

    public void shutdown() {
        mShutdown = true;
        Log.i(TAG, "shutdown");
    }
}
