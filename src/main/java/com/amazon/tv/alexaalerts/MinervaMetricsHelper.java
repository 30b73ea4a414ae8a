/*
 * Builds metric events, attaches a fixed set of predefined keys to each, and records them through
 * one static Minerva client on a single background thread. The two public record methods differ
 * only in the attributes they put on the event before they hand it to addPredefinedKeysAndRecord.
 * The client is created on the first record if createClient has not already been called, and that
 * field is shared by every record task and by shutdown. All state is static, so every caller in
 * the process shares the same client and the same queue.
 */
package com.amazon.tv.alexaalerts;

import android.content.Context;
import android.util.Log;

import com.amazon.minerva.client.api.AmazonMinerva;
import com.amazon.minerva.client.api.AmazonMinervaClientBuilder;
import com.amazon.minerva.client.api.MetricEvent;
import com.amazon.minerva.client.api.Predefined;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MinervaMetricsHelper {

    private static final String TAG = "FTAA_MinervaMetricsEmit";

    /**
     * Every recorded event carries this count of one under its metric name.
     */
    private static final long DEFAULT_COUNT = 1L;
    private static AmazonMinerva sMinervaClient = null;
    /**
     * One worker thread runs record calls one at a time, in the order they were queued, away from
     * the caller's thread.
     */
    private static final ExecutorService sRecordExecutor = Executors.newSingleThreadExecutor();

    private MinervaMetricsHelper() {}

    private static void addPredefinedKeysAndRecord(
            final Context context,
            final MetricEvent metricEvent) {
        // The client is created on the caller's thread before the task is queued, so the queued
        // task finds the field already set when it runs.
        if (sMinervaClient == null) {
            createClient(context);
        }

        // These six predefined keys go on every event, whichever public method built it.
        metricEvent.addPredefined(Predefined.DEVICE_TYPE);
        metricEvent.addPredefined(Predefined.MARKETPLACE_ID);
        metricEvent.addPredefined(Predefined.COUNTRY_OF_RESIDENCE);
        metricEvent.addPredefined(Predefined.DEVICE_ID);
        metricEvent.addPredefined(Predefined.CUSTOMER_ID);
        metricEvent.addPredefined(Predefined.DEVICE_LANGUAGE);
        sRecordExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Recording Minerva Timed Event");
                sMinervaClient.record(metricEvent);
            }
        });
    }

    /**
     * Stores the built client in the shared static field that every later record and shutdown use.
     */
    public static void createClient(final Context context) {
        Log.i(TAG, "Creating Client");
        sMinervaClient = AmazonMinervaClientBuilder.standard(context)
                                .withRegion("us-east-1")
                                .build();
    }

    /**
     * Example: a metricName of "alarmSet" gives a long attribute alarmSet=1, plus the single
     * string attribute extraName=extraValue.
     */
    public static void recordMinervaMetricEvent(
            final Context context,
            final String applicationName,
            final String namespace,
            final String metricName,
            final String extraName,
            final String extraValue) {
        final MetricEvent metricEvent = new MetricEvent(applicationName, namespace);
        metricEvent.addString(extraName, extraValue);
        metricEvent.addLong(metricName, DEFAULT_COUNT);
        addPredefinedKeysAndRecord(context, metricEvent);
    }

    /**
     * Uses the fixed attribute names timedEventName, timedEventType and timedEventCount (always
     * 1), so only the values differ between timed events.
     */
    public static void recordMinervaTimedEvent(
            final Context context,
            final String applicationName,
            final String namespace,
            final String eventName,
            final String timerEventType) {
        final MetricEvent metricEvent = new MetricEvent(applicationName, namespace);
        metricEvent.addString("timedEventName", eventName);
        metricEvent.addString("timedEventType", timerEventType);
        metricEvent.addLong("timedEventCount", DEFAULT_COUNT);
        addPredefinedKeysAndRecord(context, metricEvent);
    }

    /**
     * Does nothing if no client was ever created. The shutdown task runs on a new thread rather
     * than on sRecordExecutor, so it is not queued behind records that are still pending.
     */
    public static void shutdown() {
        if (sMinervaClient != null) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "Shutting down Minerva Client");
                    sMinervaClient.shutdown();
                }
            });
        }
    }
}
