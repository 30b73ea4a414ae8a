/*
 * Handles alerts-library directives for this app: a list directive opens the matching list screen,
 * and a stop-or-delete notification broadcast is re-sent as an ordered cancel broadcast. Pre-ring
 * and ring intents are accepted but do nothing. startListening adds the delete receiver after the
 * base class starts, and stopListening removes it after the base class stops. The two calls must
 * therefore come in pairs, start before stop, because unregistering a receiver that was never
 * registered throws. All work goes through mContext from the base class.
 */
package com.amazon.tv.alexaalerts;

import amazon.alexa.alerts.model.ListNotificationsPayload;
import amazon.alexa.alerts.receiver.NotificationsListener;
import amazon.alexa.alerts.utils.DeserializationUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.amazon.tv.alexaalerts.alarms.ListAlarmsActivity;
import com.amazon.tv.alexaalerts.reminders.ListRemindersActivity;
import com.amazon.tv.alexaalerts.timers.ListTimersActivity;

import java.io.IOException;

public class NotificationListenerImpl extends NotificationsListener {
    private static final String TAG = "FTAA_NotificationListen";

    /**
     * Changes the action of the received intent in place but keeps its extras. It is then re-sent
     * ordered, so only receivers that hold the cancel permission get it, and they get it in
     * priority order.
     */
    private final BroadcastReceiver mDeleteNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.setAction("com.amazon.tv.alexaalerts.action.ACTION_CANCEL_ALERT");
            context.sendOrderedBroadcast(intent, "com.amazon.tv.alexaalerts.permission.CANCEL_ALERT");
        }
    };

    public NotificationListenerImpl(Context context) {
        super(context);
    }

    /**
     * Opens the list screen of the listed type with the listed events and the directive's display
     * mode; the directive itself rides along, so the screen reads its sequence id.
     */
    @Override
    public void handleListIntent(Intent intent) {
        Class<?> listScreen;
        // The event type extra picks the activity. An unknown type is logged, and the method
        // returns without starting anything.
        switch (intent.getStringExtra("timed_event_type")) {
            case "ALARM":
                listScreen = ListAlarmsActivity.class;
                break;
            case "TIMER":
                listScreen = ListTimersActivity.class;
                break;
            case "REMINDER":
                listScreen = ListRemindersActivity.class;
                break;
            default:
                Log.e(TAG, "No list screen for " + intent.getStringExtra("timed_event_type"));
                return;
        }
        // If the payload cannot be read, displayMode stays null; the screen still opens, and its
        // display mode extra is null.
        String displayMode = null;
        try {
            displayMode = DeserializationUtils.deserializeNotificationPayload(intent, ListNotificationsPayload.class).getDisplayMode();
        } catch (IOException e) {
            Log.e(TAG, "List directive payload unreadable; no display mode", e);
        }
        // All of the directive's extras are copied first. The list and the display mode are then
        // added under the names the screen reads. NEW_TASK lets the start succeed from a context
        // that is not an activity.
        Intent listIntent = new Intent(mContext, listScreen).putExtras(intent)
                .putExtra("timedEventList", intent.getParcelableArrayListExtra("timed_event_list"))
                .putExtra("displayMode", displayMode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(listIntent);
    }

    @Override
    public void handlePreRingIntent(Intent intent) {
        // Not Implemented
    }

    @Override
    public void handleRingIntent(Intent intent) {
        // Not Implemented
    }

    @Override
    public void startListening() {
        // The base listener starts before the delete receiver is registered. stopListening undoes
        // these steps in the same order.
        super.startListening();
        registerDeleteNotificationReceiver();
    }

    @Override
    public void stopListening() {
        super.stopListening();
        // Throws IllegalArgumentException if startListening did not register this receiver first.
        mContext.unregisterReceiver(mDeleteNotificationReceiver);
    }

    private void registerDeleteNotificationReceiver() {
        // The permission argument means only senders that hold ALARM_OPERATIONS reach this
        // receiver. With a null handler, onReceive runs on the main thread.
        IntentFilter filter = new IntentFilter("amazon.alexa.alerts.STOP_DELETE_NOTIFICATION");
        mContext.registerReceiver(
            mDeleteNotificationReceiver, filter, "amazon.alarms.ALARM_OPERATIONS", null);
    }
}
