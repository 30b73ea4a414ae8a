/*
 * On device boot, schedules NotificationReloaderService with a minimum delay of 10 seconds; any
 * other action is only logged.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public class BootCompleteReceiver extends BroadcastReceiver {

    /**
     * 10 seconds becomes 10000 ms, the minimum latency handed to schedule.
     */
    private static final long NOTIFICATION_RELOADER_SERVICE_MIN_LATENCY_IN_MS =
            TimeUnit.SECONDS.toMillis(10);
    private static final String TAG = "FTAA_BootCompleteReceiv";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // With the constant on the left, a null action takes the logging branch instead of
        // throwing.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.i(TAG, "Invalid intent");
        } else {
            scheduleNotificationReloaderService(context);
        }
    }

    void scheduleNotificationReloaderService(final Context context) {
        Log.i(TAG, "scheduling notification reloader service");
        NotificationReloaderService
                .schedule(context, NOTIFICATION_RELOADER_SERVICE_MIN_LATENCY_IN_MS);
    }
}
