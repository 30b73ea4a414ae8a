/*
 * Listens for broadcasts and schedules the NotificationReloaderService job only when the action is
 * the app's own package being replaced or a change of device locale. Every other action, including
 * a null one, is logged and ignored.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NotificationReloader extends BroadcastReceiver {
    private static final String TAG = "FTAA_NotificationReload";
    private static final Set<String> VALID_INTENT_ACTIONS =
            Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
                    Intent.ACTION_MY_PACKAGE_REPLACED,
                    Intent.ACTION_LOCALE_CHANGED
            )));

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "Received Broadcast with action " + action);
        }
        if (VALID_INTENT_ACTIONS.contains(action)) {
            // Hands off to the reload job with zero minimum latency instead of reloading inside
            // the receiver.
            scheduleNotificationReloaderService(context);
        }
    }

    void scheduleNotificationReloaderService(Context context) {
        Log.i(TAG, "scheduling notification reloader service");
        NotificationReloaderService.schedule(context);
    }
}
