package com.amazon.tv.alexaalerts.tts;

import amazon.alexa.alerts.adau.ForegroundServiceUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The {@link ReadNotificationsReceiver} is a {@link BroadcastReceiver} for read
 * notifications directives. It forwards the received intent to
 * {@link ReadNotificationsTtsService}, started as a foreground service.
 */
public class ReadNotificationsReceiver extends BroadcastReceiver {
    private static final String TAG = "FTAA_ReadNotifiReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Runs for every broadcast, whatever its action. The service itself filters actions.
        Log.i(TAG, "Starting read notifications service from receiver.");
        final ForegroundServiceUtils foregroundServiceUtils = new ForegroundServiceUtils();
        // The application context is used because the receiver's context is only valid during
        // onReceive. The intent is forwarded unchanged, so its action and extras reach
        // onStartCommand.
        foregroundServiceUtils.startForegroundService(context.getApplicationContext(), intent, ReadNotificationsTtsService.class);
    }
}
