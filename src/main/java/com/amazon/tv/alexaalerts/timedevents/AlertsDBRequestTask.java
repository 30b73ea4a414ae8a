/*
 * Loads the timed events of one type from the alarms database off the main thread and hands them
 * to an IAlertsAcceptor, then reports completion through an optional callback. The caller passes
 * the event type as the first execute argument, and doInBackground records it in mEventType.
 * onPostExecute, which AsyncTask runs on the main thread, uses that field to decide whether to
 * deliver the list. The result is null whenever no database query ran.
 */
package com.amazon.tv.alexaalerts.timedevents;

import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.tv.alexaalerts.Callback;

import java.util.List;

public class AlertsDBRequestTask extends AsyncTask<TimedEvent.EventType, Void, List<TimedEvent>> {

    private static final String TAG = "FTAA_DBRequestTask";

    private final Callback<TimedEvent.EventType, TimedEvent.EventType> mCallback;

    private IAlertsAcceptor mAlertsAcceptor;
    /**
     * Set only in doInBackground when a query actually runs; stays null if no type was given or no
     * engine was available.
     */
    private TimedEvent.EventType mEventType;

    public AlertsDBRequestTask(IAlertsAcceptor alertsAcceptor,
                        Callback<TimedEvent.EventType, TimedEvent.EventType> callback) {
        mAlertsAcceptor = alertsAcceptor;
        mCallback = callback;
    }

    @Override
    protected List<TimedEvent> doInBackground(TimedEvent.EventType... args) {
        Log.i(TAG, "Fetching list from DB...");
        List<TimedEvent> timedEvents = null;

        AlarmsEngine alarmsEngine = getAlarmsEngine();
        if (alarmsEngine != null) {
            // Only the first argument is used; any further types are ignored.
            if (args.length > 0) {
                mEventType = args[0];
                timedEvents = alarmsEngine.getListOfEventsByType(mEventType);
                if (Log.isLoggable(TAG, Log.INFO)) {
                    Log.i(TAG, "Fetched from DB, number of timed events : " + timedEvents.size());
                }
            } else {
                Log.e(TAG, "No event type specified while triggering DB Request, returning empty list");
            }
        }
        return timedEvents;
    }

    @SuppressWarnings("WeakerAccess")
    AlarmsEngine getAlarmsEngine() {
        // The acceptor's application context is needed for both the database helper and the
        // engine; without it no engine is returned and the result stays null.
        Context applicationContext = mAlertsAcceptor.getApplicationContext();
        if (applicationContext == null) {
            Log.e(TAG, "Could not return results, iAlertsAcceptor - application context is null");
            return null;
        }

        AlarmDBHelper alarmDBHelper = AlarmDBHelper.getInstance(applicationContext);
        return AlarmsEngine.getInstance(applicationContext, alarmDBHelper);
    }

    @Override
    protected void onPostExecute(List<TimedEvent> alertsEventList) {
        Log.i(TAG, "Publishing list details...");
        // Skips delivery when no query ran, so the acceptor never receives a list without its
        // type.
        if (mEventType == null) {
            Log.e(TAG, "Could not return results, event type is null");
        } else {
            mAlertsAcceptor.updateList(alertsEventList, mEventType);
        }
        // The callback fires even when delivery was skipped, and then it receives null.
        if (mCallback != null) {
            mCallback.onSuccess(mEventType);
        }
    }
}
