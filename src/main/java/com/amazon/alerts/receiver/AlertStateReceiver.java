/*
 * Turns alert state change broadcasts into a typed callback for subclasses. onReceive parses the
 * state name extra into AlertState, optionally unpacks a TimedEvent from a nested Bundle, logs the
 * change and then calls onAlertStateChange. Malformed broadcasts are logged and dropped without
 * reaching the subclass. getIntentFilter supplies the matching action for registration, and the
 * whole dispatch runs inside a systrace section.
 */
package com.amazon.alerts.receiver;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;

import com.amazon.alerts.log.TraceTags;

public abstract class AlertStateReceiver extends BroadcastReceiver {
    private static final String TAG = TraceTags.tagFor(AlertStateReceiver.class);
    public static final String ALERT_STATE_CHANGE_ACTION = "com.amazon.alerts.info.ALERT_STATE_CHANGE";
    public static final String ALERT_STATE_EXTRA = "alert_state";
    public static final String ALERT_BUNDLE_EXTRA = "alert_bundle";
    public static final String ALERT_ID_EXTRA = "alert_id";
    public static final String ALERT_STATE_CHANGE_PERMISSION = "amazon.alarms.ALERT_INFORMATION";
    public static final String TIMED_EVENT_EXTRA = "timed_event";

    public static IntentFilter getIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ALERT_STATE_CHANGE_ACTION);
        return intentFilter;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Trace.beginSection(TAG + ".onReceive");
        try {
            final AlertState state;
            try {
                // valueOf throws NullPointerException when the extra is absent and
                // IllegalArgumentException for a name that is not an AlertState constant, such as
                // "RINGING"; both cases end handling here.
                state = AlertState.valueOf(intent.getStringExtra(ALERT_STATE_EXTRA));
            } catch (IllegalArgumentException | NullPointerException ex) {
                Log.wtf(TAG, "Incompatible alert state received, ignoring.", ex);
                return;
            }
            final TimedEvent timedEvent;
            // A missing bundle extra is allowed and yields a null event, but a bundle that has no
            // TIMED_EVENT_EXTRA parcelable is treated as malformed and dropped.
            if (intent.hasExtra(ALERT_BUNDLE_EXTRA)) {
                final Bundle timedEventBundle = intent.getParcelableExtra(ALERT_BUNDLE_EXTRA);
                timedEvent = timedEventBundle.getParcelable(TIMED_EVENT_EXTRA);
                if (timedEvent == null) {
                    Log.wtf(TAG, "No timed event associated with alert state changed, ignoring.");
                    return;
                }
            } else {
                timedEvent = null;
            }

            if (timedEvent == null) {
                Log.i(TAG, String.format("Received alert state change %s", state.name()));
            } else {
                Log.i(TAG, String.format("Received alert state change %s for %s", state.name(),
                        timedEvent.getNotificationId()));
            }

            onAlertStateChange(context, state, timedEvent);
        } finally {
            // Runs on every path, including the early returns above, so the trace section opened
            // at the top is always closed.
            Trace.endSection();
        }
    }

    /**
     * Called once per accepted broadcast; timedEvent is null only when the broadcast carried no
     * bundle extra.
     */
    public abstract void onAlertStateChange(Context context, AlertState state, TimedEvent timedEvent);
}
