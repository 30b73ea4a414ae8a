/*
 * Records that the user swiped away a per-type notification card. onHandleWork reads the card id
 * from the intent and sets the matching dismissed flag to true in the package-named
 * SharedPreferences file. NotificationController reads that flag before it publishes the card
 * again.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.JobIntentService;
import android.util.Log;

public class NotificationDismissHandlerService extends JobIntentService {

    /**
     * Used when the extra is missing; 0 matches no case, so such intents are only logged.
     */
    private static final int DEFAULT_NOTIFICATION_ID = 0;
    private static final String TAG = "FTAA_NotificationDismis";

    @Override
    protected void onHandleWork(final Intent intent) {
        final int notificationId =
                intent.getIntExtra(NotificationConstants.EXTRA_NOTIFICATION_ID_DISMISSED,
                        DEFAULT_NOTIFICATION_ID);
        switch (notificationId) {
            case NotificationConstants.ALARM_NOTIFICATION_ID:
                updateAlertDismissed(NotificationConstants.IS_ALARM_DISMISSED);
                break;
            case NotificationConstants.TIMER_NOTIFICATION_ID:
                updateAlertDismissed(NotificationConstants.IS_TIMER_DISMISSED);
                break;
            case NotificationConstants.REMINDER_NOTIFICATION_ID:
                updateAlertDismissed(NotificationConstants.IS_REMINDER_DISMISSED);
                break;
            default:
                Log.e(TAG, "Invalid dismissed notification id");
                break;
        }
    }

    private void updateAlertDismissed(final String key) {
        final SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(key, true);
        // apply writes to disk asynchronously, but later reads of this preferences file already
        // see the new value.
        editor.apply();
    }
}
