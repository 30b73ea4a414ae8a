package amazon.alexa.alerts.alertExtension;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.audioplayer.AlertsVolumeManager;
import amazon.alexa.alerts.audioplayer.AudioPlayerManager;
import amazon.alexa.alerts.audioplayer.AudioPlayerManagerFactory;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Used to determine Alert Extension behavior.
 */
public final class AlertExtensionManager implements IAlertExtensionSupport {
    private static final String TAG = LogUtils.getLogTag(AlertExtensionManager.class);
    private static final String NOTIFICATION_IS_NOT_RINGING = "Notification [ %s ] isn't ringing.";
    private static final String NOTIFICATION_DISMISSED = "Notification [ %s ] may be dismissed.";


    /**
     * How long to wait until we expect an alert extension to reply back with started broadcast.
     */
    public static final long ALERT_EXTENSION_STARTED_TIMEOUT_IN_MILLISECONDS = TimeUnit.SECONDS.toMillis(15);

    /**
     * How long to wait until we expect an alert extension to reply back with finished broadcast,
     * and get finalized its work.
     */
    public static final long ALERT_EXTENSION_FINISHED_TIMEOUT_IN_MILLISECONDS = TimeUnit.MINUTES.toMillis(10);

    /**
     * Static state set by init. getInstance returns null until all three dependencies are set.
     */
    private static AlertExtensionManager sInstance;
    private static AlarmDBHelper mDBHelper;
    private static Handler mHandler;
    private static AlertsVolumeManager mAlertsVolumeManager;

    private AudioPlayerManager mAudioPlayerManager;
    private Runnable mAlertExtensionTimeoutRunnable = null;

    // Notifications without alert extension subscribers
    private Set<String> mUnhandledNotifications = new HashSet<>();

    /**
     * Singleton pattern based instantiation.
     */
    private AlertExtensionManager() {
    }

    /**
     * Initializes the AlertExtensionManager singleton.
     *
     * @param dbHelper           database to fetch data, e.g. whether an alarm is ringing.
     * @param handler            used to postpone execution of a Runnable task.
     * @param alertsVolumeManager used to manage the alerts volume
     */
    static void init(final AlarmDBHelper dbHelper, final Handler handler,
        final AlertsVolumeManager alertsVolumeManager) {
        // A second init replaces these for the existing instance too, because the fields are
        // static.
        mDBHelper = dbHelper;
        mHandler = handler;
        mAlertsVolumeManager = alertsVolumeManager;
    }

    public static void init(final Context context) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. Timeouts run on that thread.
        init(AlarmDBHelper.getInstance(context), new Handler(), AlertsVolumeManager.getInstance());
    }

    public static synchronized AlertExtensionManager getInstance() {
        // Returns null instead of throwing, so every caller must check the result.
        if (mDBHelper == null || mHandler == null || mAlertsVolumeManager == null) {
            Log.w(TAG, "AlertExtensionManager is null, was init called?");
            return null;
        }

        if (sInstance == null) {
            sInstance = new AlertExtensionManager();
        }

        return sInstance;
    }

    /**
     * Sends a TTS of the reminder text.
     *
     * @param context Android context
     * @param event   the reminder event
     */
    private void playTTS(final Context context, final TimedEvent event) {
        // Replaces any earlier player held in the field.
        mAudioPlayerManager = AudioPlayerManagerFactory.getAudioPlayerManager(event, context, false, 1, null);
        mAudioPlayerManager.playRingingSound(event);
    }

    Set<String> getUnhandledNotifications() {
        return mUnhandledNotifications;
    }

    /**
     * Removes the AlertExtension timeout callback
     */
    @Override
    public void removeAlertExtensionTimeoutCallback() {
        // Only the most recently created runnable is tracked in this field.
        if (mAlertExtensionTimeoutRunnable != null) {
            mHandler.removeCallbacks(mAlertExtensionTimeoutRunnable);
            // Don't need to keep the reference.
            mAlertExtensionTimeoutRunnable = null;
        }
    }


    /**
     * Plays a TTS of the reminder text if the notification is still unhandled and ringing.
     *
     * @param context        Android context
     * @param notificationId id of the currently handled event
     */
    @Override
    public void restoreVolumeAndPlayTts(final Context context, final String notificationId) {
        /*
          We keep track of unhandledNotifications set. If we try to handle the notification
          with the passed notification id, and it isn't there, then the notification was already
          handled.
        */
        if (!mUnhandledNotifications.contains(notificationId)) {
            Log.i(TAG, String.format("Notification had already been handled."));
        } else {
            // The id stays in the unhandled set when the event is gone or not ringing. A later
            // call can still play it if it starts ringing.
            final TimedEvent timedEvent = mDBHelper.getTimedEvent(notificationId);
            if (timedEvent == null) {
                Log.i(TAG, String.format(NOTIFICATION_DISMISSED, notificationId));
            } else if (!mDBHelper.isTimedEventRinging(notificationId)) {
                Log.i(TAG, String.format(NOTIFICATION_IS_NOT_RINGING, notificationId));
            } else {
                // The id is removed before playing, so a repeated call for the same notification
                // plays nothing.
                mUnhandledNotifications.remove(notificationId);
                final TimedEvent.EventType timedEventType = timedEvent.getType();
                // Other event types are removed from the set but no TTS is played.
                if (timedEventType == TimedEvent.EventType.REMINDER ||
                    timedEventType == TimedEvent.EventType.GEO_LOCATION_REMINDER) {
                    playTTS(context, timedEvent);
                }
            }
        }
    }

    /**
     * This is to protect ourselves from the case when an alert extension doesn't reply back with finished broadcast,
     * i.e. no subscribers are listening, or a subscriber is hung.
     *
     * @param context        Android context
     * @param notificationId notificationId of this alarm/reminder
     */
    @Override
    public void setAlertExtensionTimeoutForFinishBroadcast(final Context context, final String notificationId) {
        // Remove the previous runnable as it might not be posted, but timedout already.
        removeAlertExtensionTimeoutCallback();

        // These checks apply at scheduling time. restoreVolumeAndPlayTts checks again when the
        // timeout fires.
        TimedEvent timedEvent = mDBHelper.getTimedEvent(notificationId);
        if (timedEvent == null) {
            Log.i(TAG, String.format(NOTIFICATION_DISMISSED, notificationId));
        } else if (!mDBHelper.isTimedEventRinging(notificationId)) {
            Log.i(TAG, String.format(NOTIFICATION_IS_NOT_RINGING, notificationId));
        } else {
            final Intent stopAlertExtensionIntent = new Intent().setAction("amazon.alexa.alerts.STOP_ALERT_EXTENSION")
                .putExtra("timed_event_id", timedEvent.getNotificationId())
                .putExtra("eventType", timedEvent.getType().toString());
            createAlertExtensionTimeout(context, stopAlertExtensionIntent, notificationId,
                ALERT_EXTENSION_FINISHED_TIMEOUT_IN_MILLISECONDS);

        }
    }

    /**
     * Creates a {@link Runnable} which is scheduled to initiate stopping the alert.
     * @param context                  Android context
     * @param stopAlertExtensionIntent intent broadcast when the timeout expires
     * @param notificationId           id of the currently handled event
     * @param timeoutMiliseconds       delay before the runnable is executed
     */
    private void createAlertExtensionTimeout(final Context context,
        final Intent stopAlertExtensionIntent, final String notificationId, final long timeoutMiliseconds) {
        mAlertExtensionTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "AlertExtension is timed out, going to ask it to stop.");
                // Only receivers holding this permission get the broadcast. The TTS then plays
                // only if the id is still in the unhandled set and ringing.
                context.sendBroadcast(stopAlertExtensionIntent, "amazon.alarms.SECONDARY_ALERT_OPERATIONS");
                restoreVolumeAndPlayTts(context, notificationId);
            }
        };
        // Waits 15 seconds for a start timeout and 10 minutes for a finish timeout.
        mHandler.postDelayed(mAlertExtensionTimeoutRunnable, timeoutMiliseconds);
    }

    /**
     * This is to protect ourselves from the case when no alert extension replies back with started broadcast,
     * i.e. nobody is listening to the broadcasts.
     * If the timeout expires, the passed intent is broadcast again.
     *
     * @param context        Android context
     * @param intent         the intent broadcast when the timeout expires
     * @param event          the current timed event
     */
    @Override
    public void setAlertExtensionTimeoutForStartBroadcast(final Context context, final Intent intent,
        final TimedEvent event) {
        if (event == null) {
            // Throws rather than returning, because a timeout without an id could never be matched
            // to a notification.
            throw new IllegalStateException("TimedEvent should not be null when setAlertExtensionTimeoutForStartBroadcast");
        }

        // Added before scheduling so the timeout's call to restoreVolumeAndPlayTts finds the id.
        // For the start timeout, the original intent is sent again.
        mUnhandledNotifications.add(event.getNotificationId());
        removeAlertExtensionTimeoutCallback();
        createAlertExtensionTimeout(context, intent, event.getNotificationId(), ALERT_EXTENSION_STARTED_TIMEOUT_IN_MILLISECONDS);
    }
}
