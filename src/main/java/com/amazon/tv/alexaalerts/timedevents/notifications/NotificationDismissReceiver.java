/*
 * Passes notification swipe-away broadcasts, intent unchanged, to
 * NotificationDismissHandlerService as JobIntentService work.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

public class NotificationDismissReceiver extends BroadcastReceiver {
    private static final String TAG = "FTAA_NotifiDismissRecei";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i(TAG, "Starting notification dismiss handler service.");
        // The job id must stay the same for that service and differ from the 101 used for the list
        // requester.
        JobIntentService.enqueueWork(context, NotificationDismissHandlerService.class,
                102, intent);
    }
}
