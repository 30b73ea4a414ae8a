/*
 * Handles time-sync broadcasts. Each broadcast is queued to a single background thread, which
 * reads the sync method and the old and new times. It records the absolute size of the clock
 * change as a timer metric keyed by sync method, then tells the external agent to refresh the
 * content observers for all timed event types. With one thread, broadcasts are handled one at a
 * time in the order they arrive.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.external.ExternalAgent;
import amazon.alexa.alerts.utils.MetricsConstants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class listens for timeSync intents, records the clock change and then updates the
 * content observers of all timed event types on a background thread.
 */
public class TimeSyncReceiver extends BroadcastReceiver {

    /**
     * Extra keys read from the incoming intent: the sync method and the clock value in
     * milliseconds before and after the change.
     */
    public static final String SYNC_METHOD = "com.amazon.fireos.service.timeservice.clock.SYNC_METHOD";
    public static final String OLD_TIME_MILLIS = "com.amazon.fireos.service.timeservice.clock.OLD_TIME_MILLIS";
    public static final String NEW_TIME_MILLIS = "com.amazon.fireos.service.timeservice.clock.NEW_TIME_MILLIS";

    private static final String TAG = LogUtils.getLogTag(TimeSyncReceiver.class);

    /**
     * Starts as the shared singleton; setExternalAgent can replace it.
     */
    private ExternalAgent mExternalAgent = ExternalAgent.getInstance();

    /**
     * Each receiver instance has its own single-thread executor, so its tasks never overlap.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private void onTimeSync(final Context context, final Intent intent) {
        Bundle extras = intent.getExtras();
        String syncMethod = extras.getString(SYNC_METHOD);
        // A missing time extra reads as 0. Math.abs makes a backward change positive: old
        // 1,000,000 and new 999,400 give 600 ms, so the metric records the size of the change, not
        // its direction.
        long timeDifference = Math.abs(extras.getLong(NEW_TIME_MILLIS) -
                extras.getLong(OLD_TIME_MILLIS));
        Log.i(TAG, "Time difference after sync is: " + timeDifference);
        MetricsManager.getInstance().recordTimerEvent(context,
                MetricsConstants.TimeSyncReceiver.getTimeSyncMetric(syncMethod), timeDifference);
        mExternalAgent.updateContentObserverForAllTimedEventTypes(context);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // onReceive returns right away, and the runnable holds context and intent until the
        // background thread runs it.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                onTimeSync(context, intent);
            }
        });
    }

    void setExternalAgent(final ExternalAgent externalAgent) {
        mExternalAgent = externalAgent;
    }
}
