/*
 * Creates the app's notification channel on a NotificationManager once.
 * publishAppNotificationChannel returns early when a channel with this id already exists.
 * Otherwise it builds one at default importance and uses the name as the description too.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.util.Log;

public class NotificationChannelManager {

    private static final String TAG = "FTAA_NotificationChanne";
    static final String NOTIFICATION_CHANNEL_ID = "ftaa_notification_channel_id";
    private static final String NOTIFICATION_CHANNEL_NAME = "FireTvAlexaAlerts notification channel";
    private static final String NOTIFICATION_CHANNEL_DESCRIPTION = NOTIFICATION_CHANNEL_NAME;

    void publishAppNotificationChannel(final NotificationManager notificationManager) {
        // Because of this early return, edits to the name or description here never reach devices
        // that already have the channel.
        if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) != null) {
            Log.i(TAG, "Channel " + NOTIFICATION_CHANNEL_ID + " already present; ignoring.");
            return;
        }
        Log.i(TAG, "Publishing channel " + NOTIFICATION_CHANNEL_ID);
        final String channelName = NOTIFICATION_CHANNEL_NAME;
        final String channelDescription = NOTIFICATION_CHANNEL_DESCRIPTION;
        final int importance = NotificationManager.IMPORTANCE_DEFAULT;
        final NotificationChannel notificationChannel =
                new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
        notificationChannel.setDescription(channelDescription);
        notificationManager.createNotificationChannel(notificationChannel);
    }
}
