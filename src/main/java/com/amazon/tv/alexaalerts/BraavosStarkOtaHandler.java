package com.amazon.tv.alexaalerts;

import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.service.RingingService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives intents when the app package is replaced by a software update and
 * reloads the alarms that are set on the device.
 */
public class BraavosStarkOtaHandler extends BroadcastReceiver {

    private static final String TAG = "FTAA_BraavosOtaHandler";

    private static final String STARK_MODEL = "AFTA";

    /**
     * Offset between the ring request id and the wake request id of an alarm.
     */
    private static final int ALERT_RING_PRE_INTENT_INCREMENT = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the package-replaced broadcast is handled. Any other action is logged as an error
        // and ignored.
        if (!Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            Log.e(TAG, "Invalid action;Aborting.");
            return;
        }

        // For bravos OTA
        if(Build.MODEL.equals(STARK_MODEL)){
            handleExistingTimedEventsOnStarkDevice(context);
        }
        // For FOS7 devices the alarms are cancelled and restored from the database
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            handleExistingTimedEventsOnFOS7Devices(context);
        }
    }

    /**
     * Cancels the alarms set with the legacy request ids without deleting them from the
     * database and sets them again on the device. The work runs on a single threaded executor.
     */
    private void handleExistingTimedEventsOnStarkDevice(Context context) {
        Log.i(TAG, "Reloading alerts on device.");
        final Context applicationContext = context.getApplicationContext();
        // onReceive returns before the task finishes. shutdown() rejects further tasks but lets
        // the submitted one run to completion.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override public void run() {
                final AlarmsEngine alarmsEngine = AlarmsEngine.getInstance(applicationContext,
                        AlarmDBHelper.getInstance(applicationContext));
                List<TimedEvent> events = alarmsEngine.getAllEvents();
                for (TimedEvent event : events) {
                    // Only events whose legacy alarms were cancelled are set again through the
                    // engine.
                    if(cancelAndroidAlarmWithLegacyRequestId(applicationContext, event)){
                        alarmsEngine.setAndroidAlarm(event);
                    }
                    if (Log.isLoggable(TAG, Log.INFO)) {
                        Log.i(TAG, "Reloaded " + event.getType() + " with ID = " + event.getFullId());
                    }
                }
                // Recorded once per run when any events exist, not once per event.
                if(!events.isEmpty()) {
                    MetricsManager.getInstance().recordOccurrence(applicationContext, MetricsConstants.METRIC_BRAAVOS_ALERTS_DELETED);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Calls cancelAndroidAlarm methods for FOS7 devices.
     */
    private void handleExistingTimedEventsOnFOS7Devices(Context context) {
        final Context applicationContext = context.getApplicationContext();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override public void run() {
                final AlarmsEngine alarmsEngine = AlarmsEngine.getInstance(applicationContext,
                        AlarmDBHelper.getInstance(applicationContext));
                List<TimedEvent> events = alarmsEngine.getAllEvents();
                Log.i(TAG, "Cancelling all alarms from FOS7 devices");
                for (TimedEvent event : events) {
                    cancelAndroidAlarmForFOS7Devices(context, event);
                }
                // Runs after every event's ring and wake alarms are cancelled, so the alarms left
                // on the device are the ones restored from the database.
                alarmsEngine.restoreAndroidAlarmsFromDB();
            }
        });
        executor.shutdown();
    }

    private PendingIntent getPendingIntentWithRequestId(
            Context context, TimedEvent event, int androidAlarmRequestId, String action) {
        Intent intent = new Intent();
        intent.setClass(context, RingingService.class);
        intent.setAction(action);
        intent.putExtra("timed_event_id", event.getNotificationId());

        // The request id, the RingingService target and the action decide which existing
        // PendingIntent this matches. The extra is not part of that match.
        return PendingIntent.getService(context, androidAlarmRequestId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private boolean isPendingIntentSet(Context context, int androidAlarmRequestId, String action) {
        Intent intent = new Intent();
        intent.setClass(context, RingingService.class);
        intent.setAction(action);
        return PendingIntent.getService(context, androidAlarmRequestId, intent,
                PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Cancels the already set {@link android.app.AlarmManager} for a particular
     * event on FOSv7 or later devices.
     */
    private void cancelAndroidAlarmForFOS7Devices(Context context, TimedEvent event) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // This path hashes the notification id, while the legacy path hashes the full id. The hash
        // may be negative, and adding 1 to Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        int ringRequestId = event.getNotificationId().hashCode();

        PendingIntent pendingIntent = getPendingIntentWithRequestId(
                context, event, ringRequestId, "amazon.alexa.alerts.RING");
        alarmManager.cancel(pendingIntent);

        pendingIntent = getPendingIntentWithRequestId(
                context, event, ringRequestId + ALERT_RING_PRE_INTENT_INCREMENT,
                "amazon.alexa.alerts.WAKE");
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Cancels the already set Android Alarm for a particular event.
     */
    private boolean cancelAndroidAlarmWithLegacyRequestId(Context context, TimedEvent event) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int requestId = event.getFullId().hashCode();
        boolean alarmSet = isPendingIntentSet(context, requestId, "amazon.alexa.alerts.RING")
                || isPendingIntentSet(context, requestId + ALERT_RING_PRE_INTENT_INCREMENT,
                "amazon.alexa.alerts.WAKE");
        if (!alarmSet) {
            // No legacy alarm: nothing is cancelled, and the caller does not set it again.
            return false;
        }
        PendingIntent ringPendingIntent = getPendingIntentWithRequestId(context, event, requestId,
                "amazon.alexa.alerts.RING");
        alarmManager.cancel(ringPendingIntent);

        PendingIntent wakePendingIntent = getPendingIntentWithRequestId(context, event,
                requestId + ALERT_RING_PRE_INTENT_INCREMENT, "amazon.alexa.alerts.WAKE");

        // The caller uses this result to decide whether to set the alarm again.
        boolean alarmCanceled = false;

        // If the alarm was set
        if (alarmSet) {
            alarmManager.cancel(ringPendingIntent);
            alarmManager.cancel(wakePendingIntent);
            alarmCanceled = true;
        }

        return alarmCanceled;
    }

}
