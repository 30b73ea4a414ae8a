package amazon.alexa.alerts.adau.metrics;

import amazon.alexa.alerts.adau.LogUtils;

import android.content.Context;
import android.util.Log;

import com.amazon.minerva.client.api.AmazonMinerva;
import com.amazon.minerva.client.api.AmazonMinervaClientBuilder;
import com.amazon.minerva.client.api.MetricEvent;
import com.amazon.minerva.client.api.Predefined;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton class to manage Minerva metrics recording for alerts app.
 */
public final class MinervaMetricsManager {
    /**
     * Tag for logging.
     */
    private static final String TAG = LogUtils.getLogTag(MinervaMetricsManager.class);
    /**
     * App name for minerva metrics.
     */
    public static final String METRICS_APP = "KnightAlarms";
    /**
     * Region for minerva metrics.
     */
    public static final String METRICS_REGION = "us-east-1";
    /**
     * Obfuscation value for minerva metrics.
     */
    public static final boolean METRICS_OBFUSCATE = false;
    /**
     * Tag for minerva metrics.
     */
    public static final String METRICS_TAG = "KnightAlarms_Metrics";
    /**
     * Default sampling rate value.
     */
    public static final int SAMPLING_RATE_100 = 100;
    /**
     * Test metric key.
     */
    public static final String TEST_METRIC_KEY = "TestMetric";
    /**
     * Test schema ID.
     */
    public static final String TEST_SCHEMA_ID = "oq9m/2/04330400";
    /**
     * Test group ID.
     */
    public static final String TEST_METRIC_GROUP_ID = "nkujj34b";
    /**
     * Minerva client instance.
     */
    private AmazonMinerva mMinervaClient;
    /**
     * Metric timers.
     */
    private Map<String, MinervaTimer> mTimers;
    /**
     * Private instance of the singleton class.
     */
    private static MinervaMetricsManager sInstance = new MinervaMetricsManager();

    /**
     * Private constructor.
     * Creates the map of metric timers.
     */
    private MinervaMetricsManager() {
        // Keyed by metric key, so only one timer can run per key at a time.
        mTimers = new HashMap<String, MinervaTimer>();
    }

    /**
     * Gets the singleton minerva metrics instance.
     * @return sInstance
     */
    public static MinervaMetricsManager getInstance() {
        // sInstance is created when the class loads, so this returns null only if setInstance was
        // given null.
        return sInstance;
    }

    /**
     * @param newInstance Sets the singleton with a mock instance for testing
     */
    public static void setInstance(MinervaMetricsManager newInstance) {
        // The replaced instance keeps its own client and timers, so timers started on it can't be
        // stopped through the new instance.
        sInstance = newInstance;
    }

    /**
     * Shuts down the minerva client.
     */
    private void shutdownMinervaClient() {
        // The null check makes repeated shutdowns harmless. Clearing the field lets
        // getMinervaClient build a fresh client afterwards.
        if (mMinervaClient != null) {
            mMinervaClient.shutdown();
            mMinervaClient = null;
            Log.i(TAG, "Shutdown minerva client");
        }
    }

    /**
     * Returns a Minerva metric with preset Predefined fields.
     * @param schemaId the schemaId
     * @param metricGroupId the metricGroupId
     * @return the minerva metric event preset with predefined fields, or null if it couldn't be created
     */
    protected MetricEvent createGenericMinervaEvent(final String schemaId, final String metricGroupId) {
        MetricEvent minervaMetricEvent;
        try {
            // The constructor takes the group ID first and the schema ID second, the reverse of
            // this method's parameters. Every event is sampled at 100. An IllegalArgumentException
            // for a bad ID becomes null so callers can skip recording.
            minervaMetricEvent = new MetricEvent(metricGroupId, schemaId, SAMPLING_RATE_100);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Invalid metric group ID or schema ID, no minerva event created");
            return null;
        }
        // Every event built here carries the same predefined device fields, so callers only add
        // their own metric value.
        minervaMetricEvent.addPredefined(Predefined.OTA_GROUP_NAME);
        minervaMetricEvent.addPredefined(Predefined.MARKETPLACE_ID);
        minervaMetricEvent.addPredefined(Predefined.TIME_ZONE);
        minervaMetricEvent.addPredefined(Predefined.BUILD_TYPE);
        minervaMetricEvent.addPredefined(Predefined.DEVICE_LANGUAGE);
        minervaMetricEvent.addPredefined(Predefined.PLATFORM);
        minervaMetricEvent.addPredefined(Predefined.COUNTRY_OF_RESIDENCE);
        minervaMetricEvent.addPredefined(Predefined.MODEL);
        minervaMetricEvent.addPredefined(Predefined.SOFTWARE_VERSION);
        minervaMetricEvent.addPredefined(Predefined.DEVICE_TYPE);

        return minervaMetricEvent;
    }

    /**
     * Returns the minerva client, creates one if one doesn't exist already.
     * @param context the context
     * @param region  the region
     * @return the minerva client
     */
    protected AmazonMinerva getMinervaClient(final Context context, final String region) {
        // The client is built once and reused. After that the region argument is ignored, so only
        // the region of the first build takes effect.
        if (mMinervaClient == null) {
            Log.i(TAG, "Building minerva client");
            mMinervaClient =
                AmazonMinervaClientBuilder.standard(context)
                                          .withRegion(region)
                                          .build();
        }

        return mMinervaClient;
    }

    protected Map<String, MinervaTimer> getTimers() {
        return mTimers;
    }

    /**
     * Initializes the minerva client.
     * @param context the context
     */
    public void initMinervaClient(final Context context) {
        // Builds the client now with METRICS_REGION. Later records reuse it instead of building
        // one.
        getMinervaClient(context, METRICS_REGION);
    }

    /**
     * Records the MinervaEvent using the AmazonMinervaClient.
     * @param minervaClient the AmazonMinerva client
     * @param event the Minerva metric event
     */
    protected void recordMinervaEvent(final AmazonMinerva minervaClient, final MetricEvent event) {
        minervaClient.record(event);
    }

    /**
     * Records the minerva metric.
     * Creates a minerva client if it isn't created.
     * @param context the context
     * @param minervaMetricEvent the minerva metric
     */
    protected void recordMinervaMetric(final Context context, final MetricEvent minervaMetricEvent) {
        AmazonMinerva minervaClient;
        try {
            // Builder failures are logged and the metric is dropped. The caller never sees the
            // exception.
            minervaClient = getMinervaClient(context, METRICS_REGION);
        } catch (IllegalStateException e) {
            Log.e(TAG, "MinervaClientBuilder error: invalid region, not recording metric.");
            return;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "MinervaClientBuilder error: region is null, not recording metric.");
            return;
        }
        try {
            // Only ClassCastException and NullPointerException from record are caught and logged.
            // Any other runtime exception reaches the caller.
            recordMinervaEvent(minervaClient, minervaMetricEvent);
        } catch (ClassCastException e) {
            Log.wtf(TAG, "Minerva API error, not recording metric.");
        } catch (NullPointerException e) {
            Log.wtf(TAG, "MinervaClientBuilder error, not recording metric.");
        }
    }

    /**
     * Records a Minerva metric for an occurrence.
     * @param context the context
     * @param metricKey the metric key
     * @param count the count
     * @param schemaId the schema ID
     * @param metricGroupId the metric group ID
     */
    public void recordOccurrence(
        final Context context,
        final String metricKey,
        final long count,
        final String schemaId,
        final String metricGroupId) {
        // A null context returns before any event is built, so nothing is logged or recorded.
        if (context == null) {
            Log.e(TAG, "Context is null, not recording minerva occurrence metric");
            return;
        }
        MetricEvent minervaOccurrence = createGenericMinervaEvent(schemaId, metricGroupId);
        if (minervaOccurrence == null) {
            Log.e(TAG, "Minerva event not created, not recording minerva occurrence");
            return;
        }
        Log.i(TAG, String.format("recordMinervaCount metricKey='%s', count=%d", metricKey, count));
        minervaOccurrence.addLong(metricKey, count);
        recordMinervaMetric(context, minervaOccurrence);
    }

    /**
     * Records a timer Minerva metric.
     * @param context the context
     * @param metricKey the metric key
     * @param time the time
     * @param schemaId the schema ID
     * @param metricGroupId the metric group ID
     */
    public void recordTimerEvent(
        final Context context,
        final String metricKey,
        final long time,
        final String schemaId,
        final String metricGroupId) {
        // stopTimer has already checked context before it reaches this method.
        MetricEvent minervaTimer = createGenericMinervaEvent(schemaId, metricGroupId);
        if (minervaTimer == null) {
            Log.e(TAG, "Minerva event not created, not recording minerva timer metric");
            return;
        }
        Log.i(TAG, String.format("recordMinervaTimer metricKey='%s', time=%d", metricKey, time));
        minervaTimer.addLong(metricKey, time);
        recordMinervaMetric(context, minervaTimer);
    }

    /**
     * Records a long Minerva metric value.
     * @param context the context
     * @param metricKey the metric key
     * @param value the value to log
     * @param schemaId the schema ID
     * @param metricGroupId the metric group ID
     */
    public void recordValue(
        final Context context,
        final String metricKey,
        final long value,
        final String schemaId,
        final String metricGroupId) {
        if (context == null) {
            Log.e(TAG, "Context is null, not recording minerva long value metric");
            return;
        }
        MetricEvent minervaMetric = createGenericMinervaEvent(schemaId, metricGroupId);
        if (minervaMetric == null) {
            Log.e(TAG, "Minerva event not created, not recording minerva long metric");
            return;
        }
        Log.i(TAG, String.format("recordMinervaLongValue metricKey'%s', value=%d", metricKey, value));
        minervaMetric.addLong(metricKey, value);
        recordMinervaMetric(context, minervaMetric);
    }

    /**
     * Records a string Minerva metric value.
     * @param context the context
     * @param metricKey the metric key
     * @param value the value to log
     * @param schemaId the schema ID
     * @param metricGroupId the metric group ID
     */
    public void recordValue(
        final Context context,
        final String metricKey,
        final String value,
        final String schemaId,
        final String metricGroupId) {
        if (context == null) {
            Log.e(TAG, "Context is null, not recording minerva string metric");
            return;
        }
        MetricEvent minervaMetric = createGenericMinervaEvent(schemaId, metricGroupId);
        if (minervaMetric == null) {
            Log.e(TAG, "Minerva event not created, not recording minerva string metric");
            return;
        }
        Log.i(TAG, String.format("recordMinervaStringValue metricKey'%s', value=%s", metricKey, value));
        minervaMetric.addString(metricKey, value);
        recordMinervaMetric(context, minervaMetric);
    }

    /**
     * Starts a timer Minerva metric for the given key.
     * @param metricKey the metric key
     */
    public synchronized void startTimer(final String metricKey) {
        // A new timer replaces any timer already under this key, so starting a running key again
        // restarts its measurement.
        MinervaTimer metricTimer = new MinervaTimer();
        metricTimer.startTimer();
        mTimers.put(metricKey, metricTimer);
    }

    /**
     * Stops a timer Minerva metric for the given key and records its value.
     * @param context the context
     * @param metricKey the metric key
     * @param schemaId the schema ID
     * @param metricGroupId the metric group ID
     */
    public synchronized void stopTimer(
        final Context context,
        final String metricKey,
        final String schemaId,
        final String metricGroupId) {
        if (context == null) {
            Log.e(TAG, "Context is null, not recording minerva timer metric");
            return;
        }
        // A stop without a start, or a second stop for the same key, logs an error and records
        // nothing.
        MinervaTimer metricTimer = mTimers.get(metricKey);
        if (metricTimer == null) {
            Log.e(TAG, String.format("Trying to stop timer '%s' that hasn't been started", metricKey));
            return;
        }
        final long currentTimerTime = metricTimer.stopTimer();
        // Removal lets the key be started again and makes a repeated stop fail the lookup above.
        mTimers.remove(metricKey);

        recordTimerEvent(context, metricKey, currentTimerTime, schemaId, metricGroupId);
    }

    /**
     * Custom Minerva metric class for a timer metric.
     */
    private static class MinervaTimer {
        /**
         * The start time.
         */
        private long mStartTime = 0;
        /**
         * The end time.
         */
        private long mEndTime = 0;

        /**
         * Sets the timer start time.
         * Synchronized to avoid having startTimer and stopTimer called at the same time
         * on different threads.
         */
        public synchronized void startTimer() {
            // Uses the wall clock, so a clock change between start and stop can skew the result or
            // make it negative.
            mStartTime = System.currentTimeMillis();
        }

        /**
         * Sets the timer end time.
         * Returns the result of current time - startTimer time.
         * @return the timer value in ms
         */
        public synchronized long stopTimer() {
            mEndTime = System.currentTimeMillis();
            // For example, a start at 1000 ms and a stop at 1250 ms gives 250. startTimer always
            // runs before the timer is stored, so mStartTime is never still 0 here.
            return mEndTime - mStartTime;
        }
    }
}
