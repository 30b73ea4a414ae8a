/*
 * Background job that turns a tap on a list notification into a request to the alarm service.
 * onHandleWork reads the alert type name from the intent, records two metrics and converts the
 * name to an event type. dispatchRequest then checks the local event store for at least one event
 * of that type. If one exists, it starts AlarmService in the foreground with an action that asks
 * for the notification list.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.service.AlarmService;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.amazon.tv.alexaalerts.MinervaMetricsHelper;

import java.util.ArrayList;

 public class AlertsListRequestDispatcher extends JobIntentService {
    private static final String TAG = "FTAA_AlertsListRequestD";

    private static ForegroundServiceUtils mForegroundServiceUtils = null;

    /**
     * Returns the held instance when one is set; otherwise it returns a new ForegroundServiceUtils
     * on every call.
     */
    private static ForegroundServiceUtils getForegroundServiceUtils() {
        return (mForegroundServiceUtils != null) ? mForegroundServiceUtils : new ForegroundServiceUtils();
    }

    void dispatchRequest(final TimedEvent.EventType eventType) {

        Context appContext = getApplicationContext();
        AlarmsEngine alarmsEngine = AlarmsEngine.getInstance(appContext, AlarmDBHelper.getInstance(appContext));
        ArrayList<TimedEvent> alarms = alarmsEngine.getListOfEventsByType(eventType);

        if (alarms.isEmpty()) {
            Log.e(TAG, "No events of type " + eventType + " in local DB.");
            return;
        }
        // Only the first event's type goes into the intent; the rest of the list is not sent.
        TimedEvent timedEvent = alarms.get(0);

        final Intent startServiceIntent = new Intent("amazon.alexa.alerts.ACTION_REQUEST_NOTIFICATION_LIST");
        startServiceIntent.putExtra("eventType", timedEvent.getType());

        getForegroundServiceUtils().startForegroundService(appContext, startServiceIntent, AlarmService.class);
    }

    void logMetrics(final String type, final String metricName) {
        // The metric name joins type and name with an underscore, e.g. "ALARM" and
        // "LIST_VIEW_NOTIFICATION_CARD" give "ALARM_LIST_VIEW_NOTIFICATION_CARD".
        MetricsManager.getInstance().recordOccurrence(getApplicationContext(), type + "_" + metricName, null);
        MinervaMetricsHelper.recordMinervaMetricEvent(getApplicationContext(), "YOUR_ORG_ID",
                "YOUR_APPLICATION_ID", "notificationEventCount", "notificationEventType", type);
    }

    @Override
    protected void onHandleWork(final Intent intent) {
        Log.i(TAG, "List directive request started.");
        String alertType = intent.getStringExtra(NotificationConstants.EXTRA_LIST_REQUEST_ALERT_TYPE);
        if (alertType == null) {
            Log.e(TAG, "Alert type is null;Cannot dispatch list directive.");
            return;
        }
        logMetrics(alertType, "LIST_VIEW_NOTIFICATION_CARD");
        // Metrics are recorded before this line, so they count even when valueOf throws
        // IllegalArgumentException on a string that is not an exact constant name.
        dispatchRequest(TimedEvent.EventType.valueOf(alertType));
    }

}
