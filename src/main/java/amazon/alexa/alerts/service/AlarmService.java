/*
 * Receives start intents for alarm, timer and reminder work and turns each into directive or local
 * events on a shared event bus, or direct calls on the alarms engine and database helper.
 * onStartCommand is the single entry point: it marks the process persistent, brings the service to
 * the foreground, dispatches on the intent action, then clears persistence and, except on
 * low-memory devices, leaves the foreground from a background thread. Directive intents are parsed
 * by the DirectiveProcessor into CompositeKey objects, checked by type and posted as events for
 * other subscribers to act on. Connectivity, enable/disable, boot and deregistration intents
 * re-arm, cancel or purge stored events through AlarmsEngine and AlarmDBHelper. Dependencies are
 * filled lazily in onCreate and can be replaced beforehand through setTestingValues and the
 * setters.
 */
package amazon.alexa.alerts.service;

import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.RuntimePersistUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.engine.FileStorageManager;
import amazon.alexa.alerts.engine.IAlarmsEngine;
import amazon.alexa.alerts.events.directiveEvents.DeleteNotificationDirectiveEvent;
import amazon.alexa.alerts.events.directiveEvents.DeleteNotificationsDirectiveEvent;
import amazon.alexa.alerts.events.directiveEvents.ListNotificationsDirectiveEvent;
import amazon.alexa.alerts.events.directiveEvents.SetNotificationDirectiveEvent;
import amazon.alexa.alerts.events.directiveEvents.ShowNotificationDirectiveEvent;
import amazon.alexa.alerts.external.ExternalAgent;
import amazon.alexa.alerts.model.DirectiveProcessor;
import amazon.alexa.alerts.model.OfflineSupportTimedEvent;
import amazon.alexa.alerts.model.ShowNotificationPayload;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventDismissedLocallyEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventRingingInForegroundEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventSnoozedLocallyEvent;
import amazon.alexa.alerts.retry.NotificationStoppedEvent;
import amazon.alexa.alerts.retry.RetryScheduler;
import amazon.alexa.alerts.utils.AlarmUtils;
import amazon.alexa.alerts.utils.ApplicationUtils;
import amazon.alexa.alerts.utils.DeserializationUtils;
import amazon.alexa.alerts.utils.DeviceUtils;
import amazon.alexa.alerts.utils.IntentUtils;
import amazon.alexa.alerts.utils.MetricsConstants;
import amazon.alexa.alerts.utils.SettingsUtils;
import amazon.alexa.alerts.utils.TimeUtils;
import amazon.directive.model.BitUtils;
import amazon.directive.model.CompositeKey;
import amazon.c.c.notification.DeleteNotification;
import amazon.c.c.notification.DeleteNotifications;
import amazon.c.c.notification.SetNotification;
import amazon.c.c.notification.SetVolume;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Trace;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alerts.api.model.AlarmActionSource;
import com.amazon.alerts.receiver.AlertState;
import com.amazon.security.storage.SecuredStorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmService extends Service {
    private static final String TAG = LogUtils.getLogTag(AlarmService.class);

    /**
     * Default for the "alexa_availability" secure setting when it is absent, so a device without
     * the setting restores its alarms on boot.
     */
    private static final int ALEXA_IS_AVAILABLE = 0;

    private AlarmDBHelper mDbHelper;
    private IAlarmsEngine mAlarmsEngine;
    private IntentUtils mIntentUtils;
    /**
     * Handlers mostly post events to this bus instead of acting themselves; setTestingValues can
     * swap in another bus.
     */
    private EventBus mEventBus = EventBus.getDefault();

    private RetryScheduler mRetryScheduler;
    /**
     * Turns directive intents into CompositeKey objects, which each handler narrows to the
     * expected directive type with instanceof.
     */
    private DirectiveProcessor mDirectiveProcessor = new DirectiveProcessor();

    private RuntimePersistUtils mRuntimePersistUtils;

    private TimeUtils mTimeUtils;

    /**
     * Static, so every service instance shares one helper; it is created lazily inside the
     * synchronized getter.
     */
    private static ForegroundServiceUtils mForegroundServiceUtils = null;

    /**
     * Wraps the static SettingsUtils lookup so the build configuration can be substituted through
     * setTestingValues.
     */
    private DependencyFactory mDependencyFactory = new DependencyFactory();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each dependency is set only if still null, so values assigned earlier, for example
        // through setTestingValues, are kept.
        if (mDbHelper == null) {
            mDbHelper = AlarmDBHelper.getInstance(this);
        }
        if (mAlarmsEngine == null) {
            mAlarmsEngine = AlarmsEngine.getInstance(this, mDbHelper);
        }
        if (mIntentUtils == null) {
            mIntentUtils = ApplicationUtils.getIntentUtils(getApplicationContext());
        }
        if (mTimeUtils == null) {
            mTimeUtils = new TimeUtils();
        }
        if (mRetryScheduler == null) {
            mRetryScheduler = RetryScheduler.getInstance();
        }
        if (mRuntimePersistUtils == null) {
            mRuntimePersistUtils = new RuntimePersistUtils(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.i(TAG, "Alarm Service received intent:"
                + LogUtils.sanitizeInput(String.valueOf(intent)));
        super.onStartCommand(intent, flags, startId);

        // Persistence is turned on before the action is handled and off again afterwards, and both
        // steps are skipped for a null intent so they stay paired.
        if (intent != null) {
            setAlarmPersistence();
        }

        // Runs for every call, including null intents and unknown actions, and is undone by the
        // thread at the end of this method.
        getForegroundServiceUtils().bringServiceToForeground(this);

        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (action != null) {
            switch(action) {
                // The three directive cases that can change stored events each call cleanupAlarms
                // afterwards to drop stale rows and their asset files.
                case "com.amazon.speech.Notifications_SetNotification":
                    handleSetNotification(intent);
                    cleanupAlarms();
                    break;
                case "com.amazon.speech.Notifications_DeleteNotification":
                    handleDeleteNotification(intent);
                    cleanupAlarms();
                    break;
                case "com.amazon.speech.Notifications_DeleteNotifications":
                    handleDeleteNotifications(intent);
                    cleanupAlarms();
                    break;
                case "com.amazon.speech.NotificationsApp_ShowNotification":
                    // Headless devices ignore ShowNotification directives
                    String DeviceType = mDependencyFactory.getSystemBuildConfiguration();
                    // An unknown configuration is treated like a device with a display, so the
                    // directive is handled; only the exact value "headless" suppresses it.
                    if (DeviceType == null) {
                        Log.i(TAG, "Unable to determine device configuration; handle ShowNotification directive.");
                        handleShowNotification(intent);
                    } else if (DeviceType.equals("headless")) {
                        Log.w(TAG, "Headless devices should not receive ShowNotification directives; ignoring.");
                    } else {
                        Log.i(TAG, "Device is not headless; handling ShowNotification directive.");
                        handleShowNotification(intent);
                    }
                    break;
                case "amazon.alexa.alerts.ON_ALARM_SYNC":
                    handleListNotification(intent);
                    break;
                case "android.intent.action.BOOT_COMPLETED":
                    onBootComplete(intent);
                    break;
                case "amazon.alexa.alerts.ACTION_ALARM_START_RINGING_WITHOUT_STATE":
                    onAlarmStartRinging(intent);
                    break;
                case "amazon.alexa.alerts.ACTION_ALARM_ENTERED_BACKGROUND":
                    onAlarmEnteredBackground(intent);
                    break;
                case "amazon.alexa.alerts.ACTION_STOP_RINGING_ALARM":
                    onStopRingingAlarm(intent);
                    break;
                case "amazon.alexa.alerts.SNOOZE_RINGING_ALARM":
                    onSnoozeRingingAlarm(intent);
                    break;
                case "amazon.alexa.alerts.ACTION_DELETE_ALL_TIMED_EVENTS":
                    deleteAllTimedEvents();
                    break;
                case "com.amazon.speech.Notifications_SetVolume":
                    onVolumeChange(intent);
                    break;
                case "amazon.alexa.alerts.ACTION_ALEXA_CONNECTED":
                    Log.i(TAG, "ACTION_ALEXA_CONNECTED");
                    onAlexaConnected();
                    break;
                case "amazon.alexa.alerts.ACTION_ALEXA_DISCONNECTED":
                    Log.i(TAG, "ACTION_ALEXA_DISCONNECTED");
                    onAlexaDisconnected();
                    break;
                case "amazon.alexa.alerts.ACTION_REQUEST_NOTIFICATION_LIST":
                    onRequestListNotification(intent);
                    break;
                case "amazon.alexa.alerts.ALEXA_DISABLED":
                    handleAlexaDisabled();
                    break;
                case "amazon.alexa.alerts.ALEXA_ENABLED":
                    handleAlexaEnabled();
                    break;
                case "com.amazon.dcp.sso.action.account.removed":
                    handleUserDeregister();
                    break;
                case "amazon.alexa.alerts.ACTION_TEST_DELETE_ALL_CLOUD_AND_DEVICE":
                    testDeleteAllCloudAndDevice();
                    break;
                default:
                    // Unknown actions are logged and counted in a metric but otherwise ignored;
                    // the service still returns START_STICKY.
                    Log.e(TAG, String.format("Alarm Action %s currently not supported",
                            LogUtils.sanitizeInput(action)));
                    MetricsManager.getInstance().recordOccurrence(getApplicationContext(),
                            "alarm_unknown_action_counter");
            }
        } else {
            Log.w(TAG, "Alarm intent or action is null.");
        }

        if (intent != null) {
            removeAlarmPersistence();
        }

        // On low-memory devices the service is left in the foreground; elsewhere a thread waits
        // until the foreground start has finished before stopForeground(true) removes it and its
        // notification.
        if (!DeviceUtils.isLowMemoryDevice()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getForegroundServiceUtils().waitForForegroundServiceStarted();
                    AlarmService.this.stopForeground(true);
                }
            }).start();
        }

        return START_STICKY;
    }

    /**
     * Synchronized on the class, so concurrent callers from the main thread and the
     * stop-foreground thread get the same instance.
     */
    private synchronized static ForegroundServiceUtils getForegroundServiceUtils() {
        if (mForegroundServiceUtils == null) {
            mForegroundServiceUtils = new ForegroundServiceUtils();
        }
        return mForegroundServiceUtils;
    }

    public void setAlarmPersistence() {
        // The null check covers calls made before onCreate has built the helper.
        if (mRuntimePersistUtils != null) {
            mRuntimePersistUtils.setPersistent(true);
        }
    }

    public void removeAlarmPersistence() {
        if (mRuntimePersistUtils != null) {
            mRuntimePersistUtils.setPersistent(false);
        }
    }

    /**
     * The Trace section is closed in finally so it ends on both success and a deserialization
     * failure.
     */
    private void handleShowNotification(Intent intent) {
        Trace.beginSection("AlarmService.handleShowNotification");
        try {
            ShowNotificationPayload showNotificationPayload = getShowNotificationPayload(intent);

            // If deserialization throws IOException, no event is posted and the failure is only
            // logged.
            TimedEvent timedEvent = TimedEvent.fromNotificationModel(showNotificationPayload.getNotification());
            boolean isSnoozeInitiatedByVui = isSnoozeInitiatedByVui(showNotificationPayload);

            mEventBus.post(new ShowNotificationDirectiveEvent(timedEvent, isSnoozeInitiatedByVui, showNotificationPayload.isSuppressDisplay()));
        } catch (IOException e) {
            Log.wtf(TAG, "Could not deserialize ShowNotification payload", e);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Package-private so the payload parsing can be overridden separately from the handler.
     */
    ShowNotificationPayload getShowNotificationPayload(Intent intent) throws IOException {
        return DeserializationUtils.deserializeNotificationPayload(intent, ShowNotificationPayload.class);
    }

    private boolean isSnoozeInitiatedByVui(ShowNotificationPayload showNotificationPayload) {
        // Any non-empty utterance id counts as voice-initiated; null and "" both give false.
        String utteranceId = showNotificationPayload.getUtteranceId();
        return !TextUtils.isEmpty(utteranceId);
    }

    private void handleSetNotification(Intent intent) {
        Log.i(TAG, "handleSetNotification");
        Trace.beginSection("AlarmService.handleSetNotification");
        // Every exit path below ends the Trace section exactly once: the null branch, the
        // null-event early return and the normal end.
        CompositeKey ckey = mDirectiveProcessor.fromIntent(intent);
        if(ckey == null) {
            Log.wtf(TAG, "handleSetNotificationFailed: directive is null.");
            Trace.endSection();
        }
        else {
            Log.d(TAG, String.format("Received Directive: [Namespace: %s; Name: %s]", ckey.getPrimary(), ckey.getSecondary()));
            // A parsed key of another directive type is logged and dropped rather than cast.
            if(ckey instanceof SetNotification) {
                SetNotification setNotification = (SetNotification) ckey;
                TimedEvent timedEvent = AlarmUtils.getTimedEventFromDirective(setNotification);
                if(timedEvent == null) {
                    Log.e(TAG, "Parsing SetNotification returned a null timed event.");
                    Trace.endSection();
                    return;
                }
                mEventBus.post(new SetNotificationDirectiveEvent(timedEvent));
            }
            else{
                Log.wtf(TAG, "CSM sent unparsable SetNotification directive.");
            }
            Trace.endSection();
        }
    }

    /**
     * Same shape as handleSetNotification: parse, check the type, post an event carrying only the
     * notification id.
     */
    private void handleDeleteNotification(Intent intent) {
        Log.i(TAG, "handleDeleteNotification");
        Trace.beginSection("AlarmService.handleDeleteNotification");
        CompositeKey ckey = mDirectiveProcessor.fromIntent(intent);
        if(ckey == null) {
            Log.wtf(TAG, "handleDeleteNotificationFailed: directive is null.");
            Trace.endSection();
        }
        else {
            if (ckey instanceof DeleteNotification) {
                DeleteNotification deleteNotification = (DeleteNotification) ckey;
                mEventBus.post(new DeleteNotificationDirectiveEvent(deleteNotification.getNotificationId()));
            } else {
                Log.wtf(TAG, "CSM sent unparsable DeleteNotification directive.");
            }
            Trace.endSection();
        }
    }

    private void handleDeleteNotifications(Intent intent) {
        Log.i(TAG, "handleDeleteNotifications");
        Trace.beginSection("AlarmService.handleDeleteNotifications");
        CompositeKey ckey = mDirectiveProcessor.fromIntent(intent);
        if(ckey == null) {
            Log.wtf(TAG, "handleDeleteNotificationsFailed: directive is null.");
            Trace.endSection();
        }
        else {
            if (ckey instanceof DeleteNotifications) {
                DeleteNotifications deleteNotifications = (DeleteNotifications) ckey;
                // The whole id collection goes out in one event rather than one event per id.
                mEventBus.post(new DeleteNotificationsDirectiveEvent(deleteNotifications.getNotificationIds()));
            } else {
                Log.wtf(TAG, "CSM sent unparsable DeleteNotifications directive.");
            }
            Trace.endSection();
        }
    }

    private void handleListNotification(Intent intent) {
        Log.i(TAG, "handleListNotification");
        Trace.beginSection("AlarmService.handleListNotification");
        // The list arrives as parcelables under the "timedEventList" extra and is handed to
        // subscribers unchanged.
        ArrayList<TimedEvent> deviceEventList = intent.getParcelableArrayListExtra("timedEventList");

        mEventBus.post(new ListNotificationsDirectiveEvent(deviceEventList));
        Trace.endSection();
    }


    /**
     * Keys that are not SetVolume, including null, are ignored without logging.
     */
    private void onVolumeChange(Intent intent) {
        CompositeKey ckey = mDirectiveProcessor.fromIntent(intent);
        if(ckey instanceof SetVolume) {
            SetVolume setVolume = (SetVolume) ckey;

            final AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            try {
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

                // Map 0-100 range to deviceVolume 0-max.
                int newVolume = (int) Math.round(setVolume.getVolume() * maxVolume / 100.0);
                switch(setVolume.getAdjustmentType()) {
                    case "absolute":
                        break;
                    case "relative":
                        newVolume += currentVolume;
                        break;
                    // An unknown adjustment type sets the new level equal to the current one, so
                    // the check below skips any change.
                    default:
                        Log.e(TAG, "Unrecognized volume adjustment type: " + setVolume.getAdjustmentType());
                        newVolume = currentVolume;
                }
                Log.d(TAG, "new volume=" + newVolume + "; current volume=" + currentVolume);
                // The stream and the stored "user_volume_preference" are written only when the
                // level actually changes; commit() writes synchronously.
                if (newVolume != currentVolume) {
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, newVolume, 0);

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putInt("user_volume_preference", newVolume);
                    editor.commit();
                }
            } catch (IllegalArgumentException e) {
                Log.wtf(TAG, e.getMessage(), e);
            }
        }
    }

    private void onSnoozeRingingAlarm(Intent intent) {
        // Snooze uses the notification id and TAP_ACTION as source, while stop below uses the full
        // id and UNKNOWN.
        TimedEvent timedEvent = mIntentUtils.getTimedEvent(intent, mAlarmsEngine);
        if (timedEvent == null) {
            Log.wtf(TAG, "cannot snooze with a null timed event");
        } else {
            mEventBus.post(new TimedEventSnoozedLocallyEvent(timedEvent.getNotificationId(), AlarmActionSource.TAP_ACTION));
        }
    }

    private void onStopRingingAlarm(Intent intent) {
        TimedEvent timedEvent = mIntentUtils.getTimedEvent(intent, mAlarmsEngine);
        if (timedEvent == null) {
            Log.wtf(TAG, "cannot stop with a null timed event");
        } else {
            mEventBus.post(new TimedEventDismissedLocallyEvent(timedEvent.getFullId(), AlarmActionSource.UNKNOWN));
        }
    }

    /**
     * Skips the ringing event when the database already marks this notification as ringing, so a
     * repeated start intent does not post a second one.
     */
    private void onAlarmStartRinging(Intent intent) {
        TimedEvent timedEvent = mIntentUtils.getTimedEvent(intent, mAlarmsEngine);
        if (timedEvent == null) {
            Log.wtf(TAG, "cannot start ringing with a null timed event");
            return;
        }
        boolean isTimedEventRinging = mDbHelper.isTimedEventRinging(timedEvent.getNotificationId());

        if (isTimedEventRinging) {
            Log.d(TAG, "Alarm is already ringing");
        } else {
            logAlarmVolumeLevel();
            mEventBus.post(new TimedEventRingingInForegroundEvent(timedEvent));
        }
    }

    /**
     * Logging only; both values stay -1 when the context or AudioManager is missing or the call
     * throws, giving "Alarm volume is -1/-1".
     */
    private void logAlarmVolumeLevel() {
        Context context = getBaseContext();
        if (context != null) {
            int currentAlarmVolume = -1;
            int maxAlarmVolume = -1;
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    currentAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                    maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                } catch (IllegalArgumentException e) {
                    Log.wtf(TAG, e.getMessage(), e);
                }
            }
            Log.i(TAG, String.format("Alarm volume is %d/%d", currentAlarmVolume, maxAlarmVolume));
        }
    }

    /**
     * A null event is ignored silently here, unlike the stop, snooze and start handlers, which log
     * it.
     */
    private void onAlarmEnteredBackground(Intent intent) {
        TimedEvent timedEvent = mIntentUtils.getTimedEvent(intent, mAlarmsEngine);
        if (timedEvent != null) {
            SimManager.sendAlarmEnteredBackground(mAlarmsEngine, timedEvent.getFullId(), timedEvent.getTimeInISO8601());
        }
    }

    /**
     * Deletes through the engine one id at a time rather than clearing the table directly, so each
     * deletion takes the engine's path.
     */
    private void deleteAllTimedEvents() {
        for (TimedEvent timedEvent: mDbHelper.getAllTimedEvents()) {
            String deviceAlarmId = timedEvent.getNotificationId();
            mAlarmsEngine.deleteTimedEvent(deviceAlarmId);
        }
    }

    /**
     * The boot timer is started first and stopped last, so it spans the restore, cleanup and
     * storage deletion steps.
     */
    void onBootComplete(Intent intent) {
        recordMetricIfAtLeastOneAlertExists("at_least_one_alert_exists_on_boot");
        MetricsManager.getInstance().startTimer(getApplicationContext(), "timer_handle_on_boot_directive_to_db");
        Log.d(TAG, "ON BOOT COMPLETE intent:" + intent);
        int alexaAvailability = Settings.Secure.getInt(getContentResolver(), "alexa_availability", ALEXA_IS_AVAILABLE);

        // Only restore alarms if Alexa is available
        if (BitUtils.isBelowTwo(alexaAvailability) &&
                !BitUtils.isOdd(alexaAvailability)) {
            // Restore comes before cleanupAlarms so stale records are pruned after the engine has
            // reloaded everything from the database.
            mAlarmsEngine.restoreAndroidAlarmsFromDB();
            cleanupAlarms();
            SimManager.sendAlarmVolumeChanged(mAlarmsEngine);
        }

        // Delete Secured Storage files on headless builds
        final String systemBuildConfiguration = mDependencyFactory.getSystemBuildConfiguration();
        // Independent of Alexa availability; headless builds remove secured storage on every boot.
        if(systemBuildConfiguration != null && systemBuildConfiguration.equals("headless")) {
            deleteSecuredStorageFiles();
        }
        MetricsManager.getInstance().stopTimer(getApplicationContext(), "timer_handle_on_boot_directive_to_db", null);
    }

    private void deleteSecuredStorageFiles() {
        // Deletion runs on a new thread so the recursive file walk does not block onStartCommand.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File secureStorageDir = SecuredStorageUtils.getSecuredStorageDirectory(getApplicationContext());
                if(secureStorageDir != null) {
                    deleteFiles(secureStorageDir);
                    if(!secureStorageDir.delete()) {
                        Log.e(TAG, "Failed to delete securedStorage directory");
                    }
                }
            }
            private void deleteFiles(File secureStorage) {
                // Children are deleted before their parent because File.delete fails on a
                // non-empty directory; each failure is only logged and the walk continues.
                File[] secureStorageFiles = secureStorage.listFiles();

                for (File file : secureStorageFiles) {
                    if (file.isDirectory()) {
                        deleteFiles(file);
                    }
                    if (!file.delete()) {
                        Log.e(TAG, "Failed to delete a securedStorage file");
                    }
                }
            } }).start();
    }


    /**
     * Alarms are cancelled before the rows are deleted because cancelAllAndroidAlarms reads the
     * events from the database.
     */
    private void handleUserDeregister() {
        Log.i(TAG, "handleUserDeregister");
        // Cancels all the notifications
        cancelAllAndroidAlarms();
        // Clear PII Data
        mDbHelper.deleteAllTimedEvents();

        // Notify to third party application on the State Change of all the TimedEvents
        ExternalAgent.getInstance().notifyAlertStateChange(getApplicationContext(),
                AlertState.DELETED_EVENT);
    }

    /**
     * Records the metric once when the table holds one or more timed events, whatever the exact
     * count.
     */
    private void recordMetricIfAtLeastOneAlertExists(String metricName) {
        long count = mDbHelper.getTimedEventRecordCount();
        if (count > 0) {
            MetricsManager.getInstance().recordOccurrence(getApplicationContext(), metricName);
        }
    }

    /**
     * Only the scheduled Android alarms are cancelled; the stored events remain so
     * handleAlexaEnabled can re-arm them.
     */
    private void handleAlexaDisabled() {
        Log.i(TAG, "handleAlexaDisabled");
        cancelAllAndroidAlarms();
    }

    /**
     * First re-arms every alarm, timer and reminder the engine returns, then handles stored events
     * not in those three lists, such as ones that fired while Alexa was disabled.
     */
    private void handleAlexaEnabled() {
        Log.i(TAG, "handleAlexaEnabled");
        List<TimedEvent> alarmsAndTimers = new ArrayList<>();

        alarmsAndTimers.addAll(mAlarmsEngine.getListOfEventsByType(TimedEvent.EventType.ALARM));
        alarmsAndTimers.addAll(mAlarmsEngine.getListOfEventsByType(TimedEvent.EventType.TIMER));
        alarmsAndTimers.addAll(mAlarmsEngine.getListOfEventsByType(TimedEvent.EventType.REMINDER));

        for (TimedEvent timer: alarmsAndTimers) {
            mAlarmsEngine.setAndroidAlarm(timer);
        }

        // Check for any expired events which might have been fired during the outage
        int deletedExpiredTimersCount = 0;
        List<TimedEvent> allTimedEvents = mAlarmsEngine.getAllEvents();
        for (TimedEvent timedEvent: allTimedEvents) {
            // A recurring event left out of the lists is moved to its next occurrence, with a
            // stopped event first if it was still marked as ringing.
            if (!alarmsAndTimers.contains(timedEvent) && !TextUtils.isEmpty(timedEvent.getRecurringPattern())) {
                if (mDbHelper.isTimedEventRinging(timedEvent.getNotificationId())) {
                    mEventBus.post(new NotificationStoppedEvent(timedEvent.getFullId(), true, timedEvent.getTimeInISO8601()));
                }
                mAlarmsEngine.setNextRecurringAlarm(timedEvent);
            } else if (!alarmsAndTimers.contains(timedEvent)) {
                String deviceAlarmId = timedEvent.getNotificationId();
                TimedEvent timedEventDeleted = mAlarmsEngine.deleteTimedEvent(deviceAlarmId);
                if (timedEventDeleted != null) {
                    deletedExpiredTimersCount++;
                } else {
                    Log.e(TAG, "TimedEventToDelete is null.");
                }
                mEventBus.post(new NotificationStoppedEvent(timedEvent.getFullId(), true,
                        timedEvent.getTimeInISO8601()));
            }
        }

        if (deletedExpiredTimersCount > 0) {
            Log.i(TAG, "Past events have been deleted - count: " + deletedExpiredTimersCount);
        }
    }

    /**
     * Marks the connection before the expired and offline-cancel passes, and replays cached
     * notification events through the retry scheduler last.
     */
    private void onAlexaConnected() {
        recordMetricIfAtLeastOneAlertExists("at_least_one_alert_exists_on_network_connect");
        AlarmUtils.setAlexaConnected(this, true);
        cancelExpiredAlarms();
        cancelOfflineCancelledAlarms();
        mRetryScheduler.scheduleCachedNotificationEvents();
    }

    /**
     * Offline cancellation records are dropped on disconnect as well as after each reconnect pass.
     */
    private void onAlexaDisconnected() {
        AlarmUtils.setAlexaConnected(this, false);
        deleteOfflineCancelledAlarmRecords();
     }

    /**
     * Each expired event is deleted locally and then reported as stopped with the flag set to
     * true.
     */
    private void cancelExpiredAlarms() {
        List<TimedEvent> expiredTimedEvents = mDbHelper.getExpiredTimedEvents();
        for (TimedEvent timedEvent: expiredTimedEvents) {
            String deviceAlarmId = timedEvent.getNotificationId();
            Log.i(TAG, String.format("cancelExpiredAlarms for %s", deviceAlarmId));
            mAlarmsEngine.deleteTimedEvent(timedEvent.getNotificationId());
            NotificationStoppedEvent stoppedEvent = new NotificationStoppedEvent(timedEvent.getFullId(), true, timedEvent.getTimeInISO8601());
            mEventBus.post(stoppedEvent);
        }
    }

    /**
     * A record produces a stopped event only when the event is neither in the main table nor in
     * the cached-notification store; the flag is false here, unlike the expired-alarm path.
     */
    private void cancelOfflineCancelledAlarms() {
        List<OfflineSupportTimedEvent> offlineTimedEvents = getAllOfflineCancelledAlarmRecords();
        for (OfflineSupportTimedEvent offlineTimedEvent: offlineTimedEvents) {
            String deviceAlarmId = offlineTimedEvent.getNotificationId();
            TimedEvent timedEvent = mDbHelper.getTimedEvent(deviceAlarmId);
            boolean existsInCachedNotificationDB = mDbHelper.existsInCachedNotificationDB(deviceAlarmId);

            if (timedEvent == null) {
                if (!existsInCachedNotificationDB) {
                    String log = String.format("cancelOfflineCancelledAlarms calling sendAlarmStopped for %s", deviceAlarmId);
                    Log.i(TAG, log);
                    NotificationStoppedEvent stoppedEvent = new NotificationStoppedEvent(deviceAlarmId, false, offlineTimedEvent.getTimeInISO8601());
                    mEventBus.post(stoppedEvent);
                }
            }
        }
        // All records are cleared after the pass, including those that produced no event.
        deleteOfflineCancelledAlarmRecords();
    }

    public IntentUtils getIntentUtils() {
        return mIntentUtils;
    }

    public void setIntentUtils(IntentUtils intentUtils) {
        mIntentUtils = intentUtils;
    }



    public DirectiveProcessor getDirectiveProcessor() {
        return mDirectiveProcessor;
    }

    public void setDirectiveProcessor(DirectiveProcessor directiveProcessor) {
        mDirectiveProcessor = directiveProcessor;
    }

    /**
     * mIntentUtils is rebuilt from the application context rather than passed in, and mTimeUtils
     * is left as is.
     */
    void setTestingValues(AlarmDBHelper dbHelper, AlarmsEngine alarmsEngine,
                                   DirectiveProcessor directiveProcessor, EventBus eventBus,
                                   RetryScheduler retryScheduler, RuntimePersistUtils runtimePersistUtils,
                                   DependencyFactory dependencyFactory) {
        mDbHelper = dbHelper;
        mAlarmsEngine = alarmsEngine;
        mDirectiveProcessor = directiveProcessor;
        mIntentUtils = ApplicationUtils.getIntentUtils(getApplicationContext());
        mEventBus = eventBus;
        mRetryScheduler = retryScheduler;
        mRuntimePersistUtils = runtimePersistUtils;
        mDependencyFactory = dependencyFactory;
    }

    /**
     * For each stored event, deletes it through the engine and then sends a cancel through
     * SimManager using the same id.
     */
    private void testDeleteAllCloudAndDevice() {
        List<TimedEvent> timedEvents = mDbHelper.getAllTimedEvents();
        for (TimedEvent timedEvent : timedEvents) {
            String deviceAlarmId = timedEvent.getNotificationId();
            mAlarmsEngine.deleteTimedEvent(deviceAlarmId);
            SimManager.sendAlarmCanceled(mAlarmsEngine, deviceAlarmId);
        }
    }

    private void deleteOfflineCancelledAlarmRecords() {
        mDbHelper.deleteAllOfflineCancelledTimedEvent();
    }

    private List<OfflineSupportTimedEvent> getAllOfflineCancelledAlarmRecords() {
        return mDbHelper.getAllOfflineCancelledTimedEvents();
    }

    /**
     * Stale asset ids and stale event types are both read before deleteStaleEvents is called; the
     * external agent is notified only when one or more rows were deleted.
     */
    private void cleanupAlarms() {
        for (String assetId : mDbHelper.getStaleAssetIds()) {
            FileStorageManager.deleteAsset(this, assetId);
        }

        for (TimedEvent.EventType type  : mDbHelper.getStaleEventTypes()) {
            // One metric occurrence is recorded per stale event type returned, using a per-type
            // counter name.
            MetricsManager.getInstance().recordOccurrence(getApplicationContext(), MetricsConstants.AlarmDBHelper.getStaleCanceledCount(type));
        }

        int deletedTimersCount = mDbHelper.deleteStaleEvents();
        if (deletedTimersCount > 0) {
            Log.i(TAG, "Stale events have been deleted - count: " + deletedTimersCount);
            // Notify to third party application on the State Change of all the TimedEvents
            ExternalAgent.getInstance().notifyAlertStateChange(getApplicationContext(), AlertState.DELETED_EVENT);
        }
    }

    private void onRequestListNotification(Intent intent) {
        // The type travels as a Serializable extra; a missing or null type is logged and no
        // request is sent.
        TimedEvent.EventType eventType = (TimedEvent.EventType) intent.getSerializableExtra(
                "eventType");
        Log.d(TAG, "type: " + eventType);

        if (eventType == null) {
            Log.wtf(TAG, "Asked to request a list notification, but not given a type!");
        } else {
            SimManager.sendListNotificationRequest(mAlarmsEngine, eventType);
        }
    }

    /**
     * Cancels the scheduled Android alarm for each stored event but leaves the rows themselves in
     * place.
     */
    private void cancelAllAndroidAlarms() {
        List<TimedEvent> events = mDbHelper.getAllTimedEvents();
        for (TimedEvent event : events) {
            mAlarmsEngine.cancelAndroidAlarm(event);
        }
    }

    /**
     * Package-private and static so a substitute can be passed to setTestingValues in place of the
     * settings lookup.
     */
    static class DependencyFactory {
        String getSystemBuildConfiguration() {
            return SettingsUtils.getInstance().getSystemBuildConfiguration();
        }
    }

}
