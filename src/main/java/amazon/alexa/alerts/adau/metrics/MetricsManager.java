package amazon.alexa.alerts.adau.metrics;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.SystemPropertiesReader;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.DataPointType;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.Priority;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the MetricsManager for the KnightAlarms app.
 * Provides convenience methods for recording counters, timers and values
 * through the metrics library.
 *
 */
public class MetricsManager {

    private static final String ERROR_UNABLE_TO_USE_METRICS = "Unable to use metrics, file a bug with KPLAT or the team owning the amazon android " +
            "metrics library.";

    /*
     * Default metrics program under which ADAU metrics are recorded.
     */
    public final static String METRICS_APP = "KnightAlarms";

    /*
     * Default metrics program/source under which reliability
     * metrics are recorded.
     */
    private final static String RELIABILITY_METRICS_PROGRAM = "METRICS_S3_FORWARDING";
    private final static String RELIABILITY_METRICS_SOURCE = "<reliability-metrics-source-id>";

    /*
     * Default source to associate with counters, timers, and events in
     * the KnightAlarms program
     */
    public final static String METRICS_TAG = METRICS_APP + "_Metrics";

    /**
     * With this false, every default overload passes names through unhashed.
     */
    public final static boolean METRICS_OBFUSCATE = false;

    private static final String TAG = LogUtils.getLogTag(MetricsManager.class);

    /*
     * Used to left-pad md5 hex strings to 32 characters, since
     * BigInteger drops leading zeroes.
     */
    private static final String ZERO_PADDING = "00000000000000000000000000000000";

    /**
     * Instance of the singleton MetricsManager
     */
    private static MetricsManager sInstance = new MetricsManager();

    /**
     * A factory used to create MetricsEvents.
     */
    private MetricsFactory mMetricsFactory;
    /**
     * Priority at which metric events are recorded.
     */
    private Priority mPriority = Priority.NORMAL;

    /**
     * Cache timer events as needed.
     */
    private final Map<String, TimerEvent> mTimerEventMap = Collections.synchronizedMap(new HashMap<String, TimerEvent>());

    /**
     * Maps a page token to its start time in epoch milliseconds. Starting the same token again
     * overwrites the earlier start time. An entry is removed only when logTimerForPage consumes
     * it.
     */
    private final Map<String, Long> mPageRequestTimerMap = Collections.synchronizedMap(new HashMap<String, Long>());

    private SystemPropertiesReader mSystemPropertiesReader = new SystemPropertiesReader();

    /**
     * Constructor used by the singleton.
     */
    private MetricsManager() {};

    /**
     * Add data to an event if there is metadata to be added.
     *
     * @param metricsEvent A MetricEvent to which to record the data.
     * @param adpData A MetricsManager.MetadataHelper containing the data to record.
     */
    private static void addDataToEvent(MetricEvent metricsEvent, MetadataHelper adpData) {
        // Null metadata adds nothing to the event.
        if (adpData != null) {
            for (MetadataHelper.DataPair dataPair : adpData.mMetadataList) {
                metricsEvent.addString(dataPair.getMetadataName(), dataPair.getMetadataValue());
            }
        }
    }

    /**
     * Create a metrics event for the supplied program and source.
     *
     * @param context - The context used to get a Metrics factory instance.
     * @param source - the source of the recorded occurence.
     * @param program - the program of the recorded occurence
     * @param factory - A MetricsFactory object that will be used to create the MetricsEvent.
     * @return Valid metrics event for the supplied program and source,
     * or null if a metrics event cannot be created for the supplied parameters.
     */
    private synchronized MetricEvent createMetricsEvent(Context context, String source, String program, MetricsFactory factory) {
        MetricEvent event = null;

        try {
            // A null factory is resolved here. The result is null if no factory can be obtained or
            // if event creation throws IllegalArgumentException.
            context = getStorageContext(context);
            if (factory == null) {
                factory = getMetricsFactory(context);
            }
            if (factory != null) {
                event = factory.createMetricEvent(program, source);
            }
        } catch (IllegalArgumentException e) {
            // Should never happen.
            Log.e(TAG, "This should never have happened. Metrics event not created.", e);
        }

        return event;
    }

    /**
     * Gets a singleton MetricsManager instance.
     *
     * @return the current instance of MetricsManager.
     */
    public static MetricsManager getInstance() {
        return sInstance;
    }

    /**
     * Get a reference to a singleton metrics factory instance.
     *
     * @param context - Context to pass to the metrics factory getInstance method.
     * @return a metrics factory interface or null
     */
    private synchronized MetricsFactory getMetricsFactory(Context context) {
        context = getStorageContext(context);

        // The factory is created lazily and cached after the first success. A failure leaves the
        // field null, so the next call tries again.
        if (mMetricsFactory == null) {
            try {
                mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Failed to get MetricsFactory instance");
            }
        }

        return mMetricsFactory;
    }

    /**
     * Get a DPE and Direct Boot aware {@link Context} for initializing the {@link MetricsManager}.
     */
    private Context getStorageContext(final Context context) {
        // The system property is read and logged on every call, which includes every metric
        // recorded.
        final String cryptoType = mSystemPropertiesReader.getString("ro.crypto.type");
        final boolean isFileCrypto = "file".equalsIgnoreCase(cryptoType);
        Log.i(TAG, "Device crypto type is " + cryptoType);
        // Only devices reporting file-based encryption get a different storage context. A null
        // result falls back to the context passed in.
        final Context storageContext = isFileCrypto ? ContextCompat.createDeviceProtectedStorageContext(context) : context;
        return storageContext != null ? storageContext : context;
    }

    /**
     * Generate a string either obfuscated via md5 or not.
     *
     * @param suspect - the string under suspicion.
     * @param obfuscate - true if it should be md5'd, false if it should not.
     * @return the original string, unobfuscated or the original string,
     * obfuscated via md5.
     */
    private String maybeObfuscate(String suspect, boolean obfuscate) {
        // The hashed form is used only as the counter or timer key. Cache lookups always use the
        // raw name.
        return obfuscate
                ? md5(suspect)
                : suspect;
    }

    /**
     * Perform an md5 hash on a string.
     *
     * @param string - the string to hash.
     * @return the md5 hash of the string as 32 hex characters, or null if
     * the MD5 algorithm is unavailable.
     */
    private static String md5(String string) {
        MessageDigest md = null;
        String md5 = null;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            Log.e(TAG, "Error creating hash.", nsae);
            return null;
        }

        // Hashing uses the platform default charset, so a name containing non-ASCII characters can
        // hash differently on devices with different defaults.
        byte[] bytes = string.getBytes(Charset.defaultCharset());
        md.update(bytes, 0, bytes.length);
        md5 = new BigInteger(1, md.digest()).toString(16);

        // BigInteger drops leading zero digits. For example, a digest whose first byte is 0x00
        // yields at most 30 hex characters, and two '0' characters are prepended to make 32.
        int zeroesNeeded = 32 - md5.length();
        return (zeroesNeeded <= 0
                ? md5
                : (ZERO_PADDING.substring(0, zeroesNeeded) + md5));
    }

    /**
     * Record an event if the MetricsEvent object is initialized.
     *
     * @param event - Event to record.
     * @param factory - Object that creates the MetricsEvent and records it.
     */
    private void recordEvent(MetricEvent event, MetricsFactory factory) {
        // A null event or factory is dropped without any log entry.
        if (event != null && factory != null) {
            Log.d(TAG, String.format("recordEvent '%s'.'%s'", event.getProgram(),
                    event.getSource()));

            // Priority is read at record time, so setPriority also affects timers that were
            // started before the change.
            factory.record(event, this.getPriority());
        }
    }

    /**
     * Allow a hot swap of the Metrics Manager Instance
     *
     * @param metricsManagerInstance for the Metrics
     */
    public static void setInstance(MetricsManager metricsManagerInstance){
        // Later getInstance calls, including those inside recordAlertReliabilityMetrics, return
        // the swapped instance.
        sInstance = metricsManagerInstance;
    }

    /**
     * Determine if a timer has already been started or not.
     *
     * @param name - the name of the timer.
     * @return true if the timer already exists, false if not.
     */
    private boolean timerRunning(String name) {
        return mTimerEventMap.containsKey(name);
    }

    /**
     * Get the current priority at which metrics events are recorded.
     *
     * @return the current recording priority.
     */
    public Priority getPriority() {
        return mPriority;
    }

    /**
     * Log the time elapsed for a page request/response loop.
     * @param context - Context within which the time is being measured.
     * @param measureTo - At what point in the response loop should the time be recorded.
     * @param token - The stringified int returned in the body of an incoming request.
     */
    public void logTimerForPage(Context context, String measureTo, String token) {
        logTimerForPage(context, METRICS_TAG, METRICS_APP, measureTo, token, METRICS_OBFUSCATE);
    }

    /**
     * Log the time elapsed for a page request/response loop.
     * @param context -  Context within which the time is being measured.
     * @param source - The source under which to record the event.
     * @param program - The program under which to record the event.
     * @param measureTo - At what point in the response loop should the time be recorded.
     * @param token - The stringified int returned in the body of an incoming request.
     * @param obfuscate - Obfuscate the measureTo mearesure.
     */
    public void logTimerForPage(Context context, String source, String program, String measureTo, String token, boolean obfuscate) {
        String suspect;
        // A null token records nothing and logs nothing.
        if (token != null) {
            final long endTimeRead = System.currentTimeMillis();
            if (mPageRequestTimerMap.containsKey(token)) {
                // The elapsed time is a wall-clock difference. For example, a start at 1000 and a
                // read at 1250 records 250.
                long elapsedTime = endTimeRead - mPageRequestTimerMap.get(token);
                recordTimerEvent(context, source, program, measureTo, elapsedTime, obfuscate);
                // The token is consumed, so a second log for the same token only warns.
                mPageRequestTimerMap.remove(token);
            } else {
                suspect = "Requested to log time for token " + token + ", but the token was not found.";
                Log.w(TAG, suspect);
            }
        }
    }

    /**
     * Record an event with the Reliability Metrics program and source,
     * along with a Metadata object. The metric is recorded to 2 programs/sources:
     * the reliability program/source and the default METRICS_APP/METRICS_TAG.
     *
     * @param context - Context under which to get metrics factory.
     * @param metricsEventId The unique identifier for the metrics event.
     * @param metadata Metadata to attach to the event
     */
    public void recordAlertReliabilityMetrics(Context context, String metricsEventId, MetricsManager.MetadataHelper metadata) {
        /*
         * Record metric for S3 forwarding
         */
        getInstance().recordOccurrence(context, RELIABILITY_METRICS_SOURCE, RELIABILITY_METRICS_PROGRAM,
                                       metricsEventId, metadata, METRICS_OBFUSCATE);
        /*
         * Record regular metric.
         */
        getInstance().recordOccurrence(context, metricsEventId, metadata);
    }

    /**
     * Record an occurrence metric with default metrics program and source and without metadata.
     */
    public boolean recordOccurrence(Context context, String name) {
        return recordOccurrence(context, MetricsManager.METRICS_TAG, MetricsManager.METRICS_APP, name, null, MetricsManager.METRICS_OBFUSCATE);
    }

    /**
     * Records an occurrence metric w/ metadata
     */
    public boolean recordOccurrence(Context context, String name, MetadataHelper adpDataHelper) {
        return recordOccurrence(context, MetricsManager.METRICS_TAG, MetricsManager.METRICS_APP, name, adpDataHelper,
                MetricsManager.METRICS_OBFUSCATE);
    }

    /**
     * Record an occurrence metric against name.
     *
     * @param context - Context under which to get metrics factory.
     * @return true if the occurrence was recorded, false otherwise.
     */
    public boolean recordOccurrence(Context context, String source, String program, String name, MetadataHelper adpDataHelper,
            boolean obfuscate) {

        boolean started = false;
        String eventName = null;

        try {
            eventName = maybeObfuscate(name, obfuscate);
            Log.d(TAG, String.format("recordOccurrence name='%s'. md5='%s'", name, eventName));
            MetricsFactory mFactory = getMetricsFactory(context);
            // The cached field was set by the call above, so creation and recording use the same
            // factory.
            MetricEvent mEvent = createMetricsEvent(context, source, program, mMetricsFactory);

            if (mEvent != null) {
                // Each call creates a fresh event, so every recorded event carries a count of
                // exactly 1.
                mEvent.incrementCounter(eventName, 1.0);
                addDataToEvent(mEvent, adpDataHelper);
                recordEvent(mEvent, mFactory);
                started = true;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, ERROR_UNABLE_TO_USE_METRICS, e);
        }

        return started;
    }

    /**
     * Record an event without starting or stopping a timer.
     *
     * @param context Context under which to run this event.
     * @param name - the name of the timer event.
     * @param time - how long the timer took.
     * @return true if the timer event was recorded, false otherwise.
     */
    public boolean recordTimerEvent(Context context, String name, long time) {
        return recordTimerEvent(context, METRICS_TAG, METRICS_APP, name, time, METRICS_OBFUSCATE);
    }

    /**
     * Record an event without starting or stopping a timer.
     *
     * @param context - Context under which to run this event.
     * @param name - the name of the timer event.
     * @param time - how long the timer took.
     * @param obfuscate - Should the name of the timer be md5'd at record time.
     * @return true if the timer event was recorded, false otherwise.
     */
    public boolean recordTimerEvent(Context context, String source, String program, String name, long time, boolean obfuscate) {
        boolean started = false;
        String eventName = null;

        try {
            eventName = maybeObfuscate(name, obfuscate);
            Log.d(TAG, String.format("recordTimerEvent name='%s'. md5='%s'", name, eventName));
            MetricsFactory mFactory = getMetricsFactory(context);
            MetricEvent mEvent = createMetricsEvent(context, source, program, mMetricsFactory);

            if (mEvent != null) {
                mEvent.addTimer(name, time);
                recordEvent(mEvent, mFactory);
                started = true;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, ERROR_UNABLE_TO_USE_METRICS, e);
        }

        return started;
    }

    /**
     * Record a value event for the metric.
     *
     * @param context - Context under which to run this event.
     * @param name - the name of the timer event.
     * @param value - Value to associate with the metric.
     * @return true if a value metric has recorded data, false otherwise.
     */
    public boolean recordValue(Context context, String name, long value) {
        return recordValue(context, METRICS_TAG, METRICS_APP, name, value, METRICS_OBFUSCATE);
    }

    /**
     * Record a value event for the metric.
     *
     * @param context - Context under which to run this event.
     * @param name - the name of the timer event.
     * @param value - Value to associate with the metric.
     * @param obfuscate - Should the name of the timer be md5'd at record time.
     * @return true if a value metric has recorded data, false otherwise.
     */
    public boolean recordValue(Context context, String source, String program, String name, long value, boolean obfuscate) {
        boolean started = false;
        String eventName = null;

        try {
            eventName = maybeObfuscate(name, obfuscate);
            Log.d(TAG, String.format("recordValue name='%s'. md5='%s'; value=%d", name, eventName, value));
            MetricsFactory mFactory = getMetricsFactory(context);
            MetricEvent mEvent = createMetricsEvent(context, source, program, mMetricsFactory);

            if (mEvent != null) {
                mEvent.addTimer(name, value);
                recordEvent(mEvent, mFactory);
                started = true;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, ERROR_UNABLE_TO_USE_METRICS, e);
        }

        return started;
    }

    /**
     * Remove a timer event from the cache and clear its MetricsEvent without recording it.
     *
     * @param context Context under which to run this event.
     * @param name - the name of the timer event.
     * @return true if the timer existed and was removed, false otherwise.
     */
    public boolean removeTimer(Context context, String name) {
        return removeTimer(context, name, METRICS_OBFUSCATE);
    }

    /**
     * Remove a timer event from the cache and clear its MetricsEvent without recording it.
     *
     * @param context Context under which to run this event
     * @param name - the name of the timer event.
     * @param obfuscate - Should the name of the timer be md5'd at record time.
     * @return true if the timer existed and was removed, false otherwise.
     */
    public boolean  removeTimer(Context context, String name, boolean obfuscate) {
        boolean started = false;
        String eventName = maybeObfuscate(name, obfuscate);
        Log.d(TAG, String.format("removeTimer name='%s'. md5='%s'", name, eventName));

        // The entry is removed by raw name, and its event is cleared without being recorded. The
        // result is true even when the cached event was null.
        TimerEvent tEvent = mTimerEventMap.remove(name);

        if (tEvent == null) {
            Log.w(TAG, String.format("Tried to remove timer but '%s' does not exist.", name));
        } else {
            MetricEvent mEvent = tEvent.getMetricEvent();
            if (mEvent != null) {
                mEvent.removeTimer(eventName);
                mEvent.clear();
            }
            started = true;
        }

        return started;
    }

    /**
     * Force the use of a different factory when creating and recording the metrics event.
     *
     * @param factory to use to create and record additional events.
     */
    public void setMetricsFactoryInstance(MetricsFactory factory) {
        // Passing null makes the next lookup create a factory from AndroidMetricsFactoryImpl
        // again.
        mMetricsFactory = factory;
    }

    /**
     * Set the priority to be used when recording an event.
     *
     * @param priority - priority of the metrics manager's default priority.
     */
    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    /**
     * Start a MetricsEvent timer and add it to cache.
     *
     * Used to connect a start timer and stop timer method call together.  Once a
     * timer has been started, the application must stop the timer. If the timer
     * is started again with the same name prior to being stopped, the attempt is
     * ignored and logged.
     *
     * @param context - Context under which to run this event
     * @param name - the name of the timer event.
     * @return true if a new timer has been started, false otherwise.
     */
    public boolean startTimer(Context context, String name) {
        return startTimer(context, METRICS_TAG, METRICS_APP, name, METRICS_OBFUSCATE);
    }

    /**
     * Start a MetricsEvent timer and add it to cache. AdjustedMillis is added
     * to the stop time before the event is recorded.
     *
     * Used to connect a start timer and stop timer method call together.  Once a
     * timer has been started, the application must stop the timer. If the timer
     * is started again with the same name prior to being stopped, the attempt is
     * ignored and logged.
     *
     * @param name - the name of the timer event.
     * @param adjustedMillis how many milliseconds to add to the record stop
     * time.
     * @return true if a new timer has been started, false otherwise.
     */
    public boolean startTimer(Context context, String name, long adjustedMillis) {
        return startTimer(context, METRICS_TAG, METRICS_APP, name, adjustedMillis, METRICS_OBFUSCATE);
    }

    /**
     * Start a MetricsEvent timer and add it to cache. AdjustedMillis is added
     * to the stop time before the event is recorded.
     *
     * Used to connect a start timer and stop timer method call together.  Once a
     * timer has been started, the application must stop the timer. If the timer
     * is started again with the same name prior to being stopped, the attempt is
     * ignored and logged.
     *
     * @param name - the name of the timer event.
     * @param adjustedMillis how many milliseconds to add to the record stop
     * time.
     * @param obfuscate - Should the name of the timer be md5'd at record time.
     * @return true if a new timer has been started, false otherwise.
     */
    public boolean startTimer(Context context, String source, String program, String name, long adjustedMillis, boolean obfuscate) {
        boolean started = false;

        try {
            // The adjustment is attached only after a successful start. If the timer was already
            // running, its existing adjustment is left unchanged.
            if (startTimer(context, source, program, name, obfuscate)) {
                TimerEvent tEvent = mTimerEventMap.get(name);
                if (tEvent != null) {
                    tEvent.setAdjustment(adjustedMillis);
                }
                started = true;
            } // else, not started
        } catch (IllegalArgumentException e) {
            Log.e(TAG, ERROR_UNABLE_TO_USE_METRICS, e);
        }

        return started;
    }

    /**
     * Start a MetricsEvent timer and add it to cache.
     *
     * Used to connect a start timer and stop timer method call together.  Once a
     * timer has been started, the application must stop the timer. If the timer
     * is started again with the same name prior to being stopped, the attempt is
     * ignored and logged.
     *
     * @param context - The context under which to run this event.
     * @param source - The source under which the metric should be recorded.
     * @param program - The program under which the metric should be recorded.
     * @param name - the name of the timer event.
     * @return true if a new timer has been started, false otherwise.
     */
    public boolean startTimer(Context context, String source, String program, String name, boolean obfuscate) {
        boolean started = false;
        String eventName = maybeObfuscate(name, obfuscate);

        Log.d(TAG, String.format("startTimer name='%s'. md5='%s'", name, eventName));

        // A duplicate start is ignored and the original start time is kept.
        if (timerRunning(name)) {
            Log.w(TAG, String.format("Timer '%s' is already running. Ignoring start request.", name));
        } else {
            MetricsFactory mFactory = getMetricsFactory(context);
            MetricEvent mEvent = createMetricsEvent(context, source, program, mFactory);
            // The entry is cached even when no event could be created. The name then counts as
            // running, and further starts are refused until stopTimer or removeTimer clears it.
            mTimerEventMap.put(name, new TimerEvent(mEvent));

            if (mEvent != null) {
                mEvent.startTimer(eventName);
                started = true;
            }
        }

        return started;
    }

    /**
     * Associate the token returned with the get data call with the request time and cache for
     * overall response loop timing.
     *
     * @param  token The stringified int returned in the body of an incoming request.
     */
    public void startTimerForGetDataByTokenEvent(String token) {
        // A null token is ignored.
        if (token != null) {
            final long startTime = System.currentTimeMillis();
            mPageRequestTimerMap.put(token, startTime);
        }
    }

    /**
     * Stop an already started MetricsEvent timer and record it as a metrics event.
     *
     * @param context Context under which to run this event
     * @param name - the name of the timer event.
     * @return true if a timer has been stopped, the time recorded and remove
     * from the recording event list, false otherwise.
     */
    public boolean stopTimer(Context context, String name) {
        return stopTimer(context, name, null, METRICS_OBFUSCATE);
    }

    /**
     * Stop an already started MetricsEvent timer and record it as a metrics event. These
     * events are recorded along with the supplied metadata.
     *
     * @param context Context under which to run this event
     * @param name - the name of the timer event.
     * @param adpDataHelper optional metadata to attach to this event.
     * @return true if a timer has been stopped, the time recorded and remove
     * from the recording event list, false otherwise.
     */
    public boolean stopTimer(Context context, String name, MetadataHelper adpDataHelper) {
        return stopTimer(context, name, adpDataHelper, METRICS_OBFUSCATE);
    }

    /**
     * Stop an already started MetricsEvent timer and record it as a metrics event. These
     * events are recorded along with the supplied metadata.
     *
     * @param context Context under which to run this event
     * @param name - the name of the timer event.
     * @param adpDataHelper optional metadata to attach to this event.
     * @param obfuscate - Should the name of the timer be md5'd at record time.
     * @return true if a timer has been stopped, the time recorded and remove
     * from the recording event list, false otherwise.
     */
    public boolean stopTimer(Context context, String name, MetadataHelper adpDataHelper, boolean obfuscate) {
        boolean stopped = false;
        String eventName = maybeObfuscate(name, obfuscate);
        Log.d(TAG, String.format("stopTimer name='%s'. md5='%s'", name, eventName));

        // Metadata is added before the timer stops, so it is attached to the event that gets
        // recorded.
        TimerEvent tEvent = mTimerEventMap.get(name);

        if (tEvent == null) {
            // This substitution only affects the log message. The map lookup above used the
            // original value.
            name = (name == null ? "null" : name);
            Log.w(TAG, String.format("Tried to stop a timer name='%s' on an " +
                    "MetricsEvent that doesn't exist.", name));
        } else {
            MetricEvent mEvent = tEvent.getMetricEvent();
            if (mEvent != null) {
                MetricsFactory mFactory = getMetricsFactory(context);
                DataPoint matchingPoint = null;
                // Add data to the event
                addDataToEvent(mEvent, adpDataHelper);
                // Stop the event.
                mEvent.stopTimer(eventName);
                // If there is an adjustment...
                if (tEvent.getAdjustment() != 0) {
                    // Set this data point to null.
                    matchingPoint = null;
                    // Only the first timing data point is adjusted. For example, a recorded 120
                    // with an adjustment of 30 is re-added as 150.0.
                    for (DataPoint dataPoint : mEvent.getAsDataPoints()) {
                        if (dataPoint.getType() == DataPointType.TI) {
                            // Use the first timing data point.
                            matchingPoint = dataPoint;
                            break;
                        }
                    }
                    if (matchingPoint != null) {
                        String timeString = matchingPoint.getValue();
                        try {
                            double timeValue = Double.valueOf(timeString);
                            double adjustedTime = timeValue + tEvent.getAdjustment();
                            // Remove the existing timer event as we are unable to edit
                            // it.
                            mEvent.removeTimer(matchingPoint.getName());
                            mEvent.addTimer(matchingPoint.getName(), adjustedTime);
                        } catch (NumberFormatException nfe) {
                            // If the value cannot be parsed, the timer is recorded unadjusted.
                            Log.w(TAG, "Could not parse timer value " + timeString, nfe);
                        }
                    }
                }
                recordEvent(mEvent, mFactory);
            }
            // The entry is removed whether or not an event existed, so stopping always frees the
            // name for a new start.
            mTimerEventMap.remove(name);
            stopped = true;
        }

        return stopped;
    }

    /**
     * An internal class to hang on to all metrics event
     * related state data.
     */
    private static class TimerEvent
    {
        private final MetricEvent mMetricEvent;
        private long mAdjustment;

        TimerEvent(MetricEvent event)
        {
            mMetricEvent = event;
            mAdjustment = 0L;
        }

        public long getAdjustment()
        {
            return mAdjustment;
        }

        public MetricEvent getMetricEvent()
        {
            return mMetricEvent;
        }

        public void setAdjustment(long adjustment)
        {
            mAdjustment = adjustment;
        }
    }

    /**
     * Helper class supporting additional metrics metadata.
     */
    public static class MetadataHelper {
        /**
         * Pairs are kept in insertion order, and duplicate names are added again rather than
         * replaced.
         */
        private final List<DataPair> mMetadataList = new ArrayList<>();

        public void addMetadata(String metadataName, String metadataValue) {
            DataPair adpData = new DataPair(metadataName, metadataValue);
            mMetadataList.add(adpData);
        }

        /**
         * Basic toString method, tostring's each element in the list on its own line,
         * displaying only the name and value of the metadata pair.
         *
         * @return unformatted list of all metadata pairs on object.
         */
        @Override
        public String toString() {
            StringBuilder builderBuilder = new StringBuilder();
            if (mMetadataList != null) {
                for (DataPair dataPair : mMetadataList) {
                    builderBuilder.append(dataPair.getMetadataName())
                                  .append(", ")
                                  .append(dataPair.getMetadataValue())
                                  .append('\n');
                }
            }
            return builderBuilder.toString();
        }

        /**
         * Utility class to assist in bundling metadata information together
         */
        private static class DataPair {
            private final String mMetadataName;
            private final String mMetadataValue;

            DataPair(String metadataName, String metadataValue) {
                this.mMetadataName = metadataName;
                this.mMetadataValue = metadataValue;
            }

            public String getMetadataName() {
                return mMetadataName;
            }

            public String getMetadataValue() {
                return mMetadataValue;
            }
        } // End DataPair class
    } // End MetadataHelper class
}
