/*
 * Passes notification-tap broadcasts, intent unchanged, to AlertsListRequestDispatcher as
 * JobIntentService work.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

public class AlertsListRequesterReceiver extends BroadcastReceiver {

    private static final String TAG = "FTAA_AlertsListRequeRec";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i(TAG, "Starting list requester service from receiver.");
        // The job id must stay the same for this service class and differ from the 102 used for
        // the dismiss service.
        JobIntentService.enqueueWork(context, AlertsListRequestDispatcher.class,
                101, intent);
    }
}
