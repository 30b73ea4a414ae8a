/*
 * Builds one ongoing service-category notification and caches it inside a process-wide singleton,
 * so every caller of getForegroundNotification shares the same object, along with the fixed id
 * from getNotificationId. On API level O and above, the first call registers a low-importance
 * silent channel and builds the notification against it; below O nothing is built and null comes
 * back. Both getInstance and getForegroundNotification are synchronized, so concurrent first calls
 * create only one instance and one notification.
 */
package com.amazon.alexa.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class ForegroundNotificationManager {

    private static ForegroundNotificationManager instance;
    private static final String TAG = ForegroundNotificationManager.class.getSimpleName();
    private NotificationChannel channel;
    private Notification notification;

    public static synchronized ForegroundNotificationManager getInstance() {
        if (instance == null) {
            instance = new ForegroundNotificationManager();
        }
        return instance;
    }

    /**
     * Returns null below API O, because notification channels and the builder that takes a channel
     * id only exist from O onward.
     */
    private Notification createForegroundNotification(Context context) {
        Notification notification = null;
        Log.d(TAG, "createForegroundServiceNotification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel =
                    new NotificationChannel("com.amazon.alexa.multimodal.csm.channel", context.getResources()
                        .getString(AppResources.StringResources.alexa_foreground_notification_channel_name),

                        NotificationManager.IMPORTANCE_LOW);
            // Passing null for both the sound and its attributes keeps the channel silent.
            channel.setSound(null, null);

            NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(channel);

            Log.d(TAG, "Creating notification with channel "
                    + "com.amazon.alexa.multimodal.csm.channel");
            notification =
                    new Notification.Builder(context, "com.amazon.alexa.multimodal.csm.channel")
                        .setOngoing(true)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setSmallIcon(AppResources.DrawableResources.ic_alexa_fg_notification)
                        .setContentTitle(
                            context.getResources().getString(AppResources.StringResources.alexa_foreground_notification_title))
                        .setContentText(
                            context.getResources().getString(AppResources.StringResources.alexa_foreground_notification_text))
                        .build();
        }

        return notification;
    }

    public synchronized Notification getForegroundNotification(Context context) {
        // Only a non-null result fills the cache, so below O every call builds again and returns
        // null. Once the cache is filled, contexts passed in later calls are ignored.
        if (notification == null) {
            notification = createForegroundNotification(context);
        }
        Log.d(TAG, "using existing foregroundServiceNotification");
        return notification;
    }

    public int getNotificationId() {
        return 1099;
    }
}
