/*
 * Turns NotificationModel and ToastModel values into Android notifications and posts or cancels
 * them through the system NotificationManager. Both publish paths build a Notification.Builder,
 * add a channel id on Android O and later, call
 * NotificationChannelManager.publishAppNotificationChannel on the manager, and then post with the
 * model's tag and id. The manager keys notifications by that tag and id pair, so posting again
 * with the same pair replaces the earlier notification, and deleteNotification removes it.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

class NotificationPublisher {
    private static final String TAG = "FTAA_NotificationPubl";

    private static final String EXTRA_APPNAME = "com.amazon.extra.DISPLAY_NAME";
    static final String FIRETV_NOTIFICATION = "firetv_notification";
    static final String LEGACY_FIRETV_NOTIFICATION = "legacy_firetv_notification";
    private final NotificationChannelManager mNotificationChannelManager;

    private Context mContext;

    NotificationPublisher(Context context) {
        mContext = context;
        mNotificationChannelManager = new NotificationChannelManager();
    }

    void deleteNotification(int id, String tag) {
        // Tag and id must match the pair used in notify, otherwise nothing is cancelled.
        getNotificationManager().cancel(tag, id);
    }

    protected static boolean isInfoLoggable() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    NotificationManager getNotificationManager() {
        return (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void publishNotification(NotificationModel notificationInfoObj) {
        // The model's summary becomes the visible title and its description the body text; the
        // model's title is not shown as content but is stored in the extras under EXTRA_APPNAME
        // further down.
        String title = notificationInfoObj.getSummary();
        String message = notificationInfoObj.getDescription();
        PendingIntent pending = notificationInfoObj.getPendingIntent();
        int id = notificationInfoObj.getId();
        String tag = notificationInfoObj.getTag();
        PendingIntent onDismiss = notificationInfoObj.getPendingIntentForDismiss();

        Resources res = mContext.getResources();
        // The large icon is decoded from its resource id into a Bitmap on every publish; if
        // setLargeIcon was never called, the id passed here is 0.
        Bitmap largeIcon = BitmapFactory.decodeResource(res, notificationInfoObj.getLargeIcon());
        int smallIconId = notificationInfoObj.getSmallIcon();

        Notification.Builder builder = new Notification.Builder(mContext)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(smallIconId)
                .setLargeIcon(largeIcon)
                .setContentIntent(pending)
                .setDeleteIntent(onDismiss);
        // On Android O and later a notification must name a channel; toasts use the same channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("ftaa_notification_channel_id");
        }
        Notification notification = builder.build();
        String name = notificationInfoObj.getTitle();
        notification.extras.putString(EXTRA_APPNAME, name);

        NotificationManager nm = getNotificationManager();

        // The channel call comes after the notification is built but before notify, so it runs on
        // every publish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationChannelManager.publishAppNotificationChannel(nm);
        }

        nm.notify(tag, id, notification);
    }

    void showToast(ToastModel toastInfo) {
        String name = toastInfo.getTitle();
        String description = toastInfo.getDescription();
        int iconId = toastInfo.getIcon();
        String tag = toastInfo.getTag();
        int id = toastInfo.getId();
        // A toast has no content intent, no delete intent and no large icon, only a title, text
        // and small icon, at maximum priority.
        Notification.Builder builder = new Notification.Builder(mContext)
                .setContentTitle(name)
                .setContentText(description)
                .setSmallIcon(iconId)
                .setPriority(Notification.PRIORITY_MAX);
        // Android O and later get FIRETV_NOTIFICATION as the category and older versions get
        // LEGACY_FIRETV_NOTIFICATION; both are plain strings passed to setCategory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("ftaa_notification_channel_id");
            builder.setCategory(FIRETV_NOTIFICATION);
        } else {
            builder.setCategory(LEGACY_FIRETV_NOTIFICATION);
        }
        Notification notification = builder.build();
        NotificationManager nm = getNotificationManager();
        if (isInfoLoggable()) {
            Log.i(TAG, "Showing toast message");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationChannelManager.publishAppNotificationChannel(nm);
        }
        nm.notify(tag, id, notification);
    }
}
