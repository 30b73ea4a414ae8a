/*
 * Starts services and promotes a running service to the foreground, choosing API 26+ platform
 * calls or pre-26 fallbacks. On API 26+, bringServiceToForeground takes the notification id and
 * notification from the shared ForegroundNotificationManager. Below 26 it builds a minimal
 * notification on a new thread and stores a fresh latch in mLatch, which that thread counts down
 * once startForeground returns. waitForForegroundServiceStarted, called after
 * bringServiceToForeground on pre-26 devices, blocks up to three seconds on that latch.
 * getPendingIntentService makes the same version split between foreground and plain service
 * PendingIntents.
 */
package amazon.alexa.alerts.adau;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.amazon.alexa.notification.ForegroundNotificationManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Class used to bring a service to the foreground owning their own notifications.
 * @see Service#startForeground(int, Notification)
 */
public class ForegroundServiceUtils {
    static final int THREAD_NUMBER = 1;
    static final String CHANNEL_NAME = "Alexa alerts background notification";
    static final String CHANNEL_ID = "alexa_alerts_background_notification";
    static final int NOTIFICATION_ID = 1;
    /**
     * Upper bound, in seconds, that waitForForegroundServiceStarted blocks on the latch before
     * logging a warning and returning anyway.
     */
    static final int FOREGROUND_SERVICE_WAIT_TIME_IN_SECONDS = 3;

    private static final String TAG = LogUtils.getLogTag(ForegroundServiceUtils.class);
    /**
     * Volatile so a latch stored by bringServiceToForeground on one thread is visible to whichever
     * thread later calls waitForForegroundServiceStarted; each pre-26 call replaces it, so only
     * the newest request is awaited.
     */
    private volatile CountDownLatch mLatch;

    /**
     * Reached only after isRunningAtLeastAndroid26 returns true, because
     * PendingIntent.getForegroundService exists only from API 26; the annotation keeps lint quiet
     * for lower minimum levels.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private PendingIntent getForegroundServiceForAndroid26(
            Context context,
            int requestCode,
            Intent intent,
            int flags) {
        return PendingIntent.getForegroundService(context, requestCode, intent, flags);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startForegroundServiceForAndroid26(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * Brings the service in foreground.
     */
    public void bringServiceToForeground(final Service service){
        final Context applicationContext = service.getApplicationContext();
        // On API 26+ the notification id and content come from the shared
        // ForegroundNotificationManager instance rather than being built here, and startForeground
        // runs synchronously on the caller's thread.
        if(isRunningAtLeastAndroid26()) {
            ForegroundNotificationManager foregroundServiceHelper = getForegroundServiceHelper();
            service.startForeground(
                    foregroundServiceHelper.getNotificationId(),
                    foregroundServiceHelper.getForegroundNotification(applicationContext));
        } else {
            // The latch is stored before the thread starts, so a caller of
            // waitForForegroundServiceStarted right after this method returns always finds it.
            final CountDownLatch latch = new CountDownLatch(1);
            mLatch = latch;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Minimal notification with the default app icon at minimum priority;
                    // NotificationCompat ignores the channel id below API 26, which is the only
                    // case this branch runs in.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, ForegroundServiceUtils.CHANNEL_ID);
                    builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
                            .setPriority(Notification.PRIORITY_MIN);
                    Notification notification = builder.build();

                    service.startForeground(NOTIFICATION_ID, notification);
                    // Signal the waiting caller that startForeground has returned
                    latch.countDown();
                }
            }).start();
        }
    }

    public CountDownLatch getForegroundServiceCountDownLatch() {
        return mLatch;
    }

    /**
     * Package-private and non-final, so a subclass in this package can supply a different manager.
     */
    ForegroundNotificationManager getForegroundServiceHelper() {
        return ForegroundNotificationManager.getInstance();
    }

    public PendingIntent getPendingIntentService(
            Context context,
            int requestCode,
            Intent intent,
            int flags) {
        // Same version split as startForegroundService: on API 25 this returns
        // PendingIntent.getService, on API 26 or later getForegroundService.
        return isRunningAtLeastAndroid26()
                ? getForegroundServiceForAndroid26(context, requestCode, intent, flags)
                : PendingIntent.getService(context, requestCode, intent, flags);
    }

    public boolean isRunningAtLeastAndroid26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Replaces the latch with one that needs count countDown calls; the next pre-26
     * bringServiceToForeground overwrites it with a count of one.
     */
    void setForegroundServiceCountDownLatch(final int count) {
        mLatch = new CountDownLatch(count);
    }

    /**
     * Start a service. If android version is at least 26, uses the O api to put this service to foreground.
     */
    public void startForegroundService(Context context, Intent intent, Class<?> serviceClass) {
        // Points the passed intent explicitly at serviceClass inside the caller's own package,
        // overwriting any component already set on it.
        final String packageName = context.getPackageName();
        final String className = serviceClass.getCanonicalName();
        ComponentName componentName = new ComponentName(packageName, className);
        intent.setComponent(componentName);

        // From API 26 a service started this way must call startForeground soon afterwards, for
        // example through bringServiceToForeground.
        if (isRunningAtLeastAndroid26()) {
            startForegroundServiceForAndroid26(context, intent);
        } else {
            context.startService(intent);
        }
    }

    public void waitForForegroundServiceStarted() {
        // On API 26+ this returns at once, since bringServiceToForeground already called
        // startForeground synchronously.
        if (!isRunningAtLeastAndroid26()) {
            try {
                final CountDownLatch startForegroundCountDownLatch = getForegroundServiceCountDownLatch();
                // Null until bringServiceToForeground's pre-26 branch or
                // setForegroundServiceCountDownLatch has run, in which case there is nothing to
                // wait for.
                if(startForegroundCountDownLatch != null) {
                    // await returns false after the three-second timeout; the method then only
                    // logs and returns, without knowing whether startForeground ran.
                    if (!startForegroundCountDownLatch.await(FOREGROUND_SERVICE_WAIT_TIME_IN_SECONDS, TimeUnit.SECONDS)) {
                        Log.w(TAG, "Service taking more than " + FOREGROUND_SERVICE_WAIT_TIME_IN_SECONDS + " seconds to start");
                    }
                }
            } catch (InterruptedException e) {
                // On interruption the stack trace is printed and the method returns without
                // waiting further.
                e.printStackTrace();
            }
        }
    }
}
