/*
 * Shows the alarm list on top of the shared timed-events list screen, and keeps a just-snoozed
 * alarm at position 0. A snooze broadcast stores the event and applies it at once. Every later
 * updateList call applies it again after the base class refreshes the list, until onPause clears
 * it. The snooze receiver lives from onCreate to onDestroy.
 */
package com.amazon.tv.alexaalerts.alarms;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.AbstractListTimedEventsActivity;

import java.util.List;

public class ListAlarmsActivity extends AbstractListTimedEventsActivity {
    private static final String TAG = "FTAA_ListAlarmsActivity";

    /**
     * Position passed to replaceEventWith for the snoozed event; 0 is the first row.
     */
    private static final int JUST_SNOOZED_EVENT_POSTION = 0;

    @Override
    protected int getBgLayerColorResource() {
        return R.attr.f_colorSpeechBackgroundAlarm;
    }

    private final BroadcastReceiver mOnSnoozedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The intent filter already limits delivery to this action, so this check only logs
            // any other action and leaves the list as it is.
            if (!"amazon.alexa.alerts.SNOOZE".equals(action)) {
                Log.e(TAG, "Unexpected action=" + action + ";not updating the list with"
                        + " snoozed event");
            } else {
                if (isInfoLoggable()) {
                    Log.i(TAG, "Received snoozed event;updating the list...");
                }
                // The event is stored as well as applied, so a list refresh that arrives after the
                // snooze does not drop it.
                mJustSnoozedEvent = intent.getParcelableExtra("snoozedEvent");
                replaceEventWith(mJustSnoozedEvent, JUST_SNOOZED_EVENT_POSTION);
            }
        }
    };

    private TimedEvent mJustSnoozedEvent;

    @Override
    protected AlarmRecyclerViewAdapter createAdapter() {
        return new AlarmRecyclerViewAdapter(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only senders holding the ALARM_OPERATIONS permission can deliver to this receiver. It is
        // unregistered in onDestroy, which pairs with this call.
        registerReceiver(mOnSnoozedReceiver, new IntentFilter("amazon.alexa.alerts.SNOOZE"),
                "amazon.alarms.ALARM_OPERATIONS", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mOnSnoozedReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the event here means refreshes after the user leaves and returns no longer
        // re-apply an old snooze.
        mJustSnoozedEvent = null;
    }

    void setJustSnoozedEvent(final TimedEvent event) {
        mJustSnoozedEvent = event;
    }

    /**
     * If the activity received a snoozed event, then after updating the list, make sure it
     * is added to the top of the list.
     */
    @Override
    public void updateList(final List<TimedEvent> events, TimedEvent.EventType eventType) {
        // The base update runs first, so the snoozed event is applied to the fresh list rather
        // than overwritten by it.
        super.updateList(events, eventType);
        if (mJustSnoozedEvent != null) {
            Log.i(TAG, "A recently snoozed event found;Adding to the top");
            replaceEventWith(mJustSnoozedEvent, JUST_SNOOZED_EVENT_POSTION);
        }
    }

    @Override
    protected String getNoEventSetText() {
        return getString(R.string.no_alarm_text);
    }

    @Override
    protected int getIllustrationBitmapResource() {
        return R.drawable.bg_alarms_01;
    }

    @Override
    protected TimedEvent.EventType getEventType() {
        return TimedEvent.EventType.ALARM;
    }

    @Override
    protected String getEventHeaderText() {
        return getString(R.string.title_alarms);
    }
}
