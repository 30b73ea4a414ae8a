package com.amazon.tv.alexaalerts;

import amazon.alexa.alerts.receiver.NotificationsListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NotificationListenerImpl extends NotificationsListener {
    private static final String TAG = "FTAA_NotificationListen";

    /**
     * Reuses the incoming intent and its extras as an ordered cancel-alert broadcast. Only holders
     * of the cancel permission receive it.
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

    @Override
    public void handleListIntent(Intent intent) {
        // Not Implemented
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
        super.startListening();
        registerDeleteNotificationReceiver();
    }

    /**
     * The receiver is unregistered here and registered only in startListening, so each stop must
     * follow a start or unregisterReceiver throws IllegalArgumentException.
     */
    @Override
    public void stopListening() {
        super.stopListening();
        mContext.unregisterReceiver(mDeleteNotificationReceiver);
    }

    /**
     * Only senders holding the alarm operations permission can deliver to this receiver.
     */
    private void registerDeleteNotificationReceiver() {
        IntentFilter filter = new IntentFilter("amazon.alexa.alerts.STOP_DELETE_NOTIFICATION");
        mContext.registerReceiver(
            mDeleteNotificationReceiver, filter, "amazon.alarms.ALARM_OPERATIONS", null);
    }
}
