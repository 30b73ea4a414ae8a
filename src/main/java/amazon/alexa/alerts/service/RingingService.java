/*
 * Runs the alert ringing service: it receives intents for ringing, pre-ringing, deletion,
 * timeouts, local Stop/Cancel/Snooze commands and music-alarm start/end, and plays one timed event
 * at a time from a FIFO queue. onStartCommand creates and acquires a wake lock, marks the service
 * persistent and foreground, then dispatches through handleIntent. Ringing intents pass the
 * time-window checks in enqueueEvent, join the queue, and evaluateQueue hands the head to
 * startRinging, which builds an audio player and posts playback to a separate media thread. Audio
 * completion or a deletion stops the player and re-evaluates the queue. When the queue is empty
 * and no alert or reminder is active, it drops persistence and stops itself.
 */
package amazon.alexa.alerts.service;

import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.RuntimePersistUtils;
import amazon.alexa.alerts.adau.SystemPropertiesReader;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.asp.ASPHelper;
import amazon.alexa.alerts.asp.MusicAlarmTapBroadcastCallback;
import amazon.alexa.alerts.audioplayer.AlertsMediaPlayer;
import amazon.alexa.alerts.audioplayer.AudioPlayerManager;
import amazon.alexa.alerts.audioplayer.AudioPlayerManagerFactory;
import amazon.alexa.alerts.audioplayer.IAudioPlayerErrorCallback;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.localEvents.AudioPlayerStoppedEvent;
import amazon.alexa.alerts.model.localEvents.PreRingingStartedEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventDismissedLocallyEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventLocalCommandSnoozeEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventLocalCommandStopEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventOutOfRingingWindowEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventRingingInForegroundEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventRingingTimeoutEvent;
import amazon.alexa.alerts.receiver.DynAudioStopReceiver;
import amazon.alexa.alerts.receiver.DynDeleteNotificationReceiver;
import amazon.alexa.alerts.receiver.LocalCommandReceiver;
import amazon.alexa.alerts.utils.AlarmConstants;
import amazon.alexa.alerts.utils.ApplicationUtils;
import amazon.alexa.alerts.utils.DeviceUtils;
import amazon.alexa.alerts.utils.IPropProvider;
import amazon.alexa.alerts.utils.IntentUtils;
import amazon.alexa.alerts.utils.MetricMetadataBuilder;
import amazon.alexa.alerts.utils.MetricsConstants;
import amazon.alexa.alerts.utils.PropProviderImpl;
import amazon.alexa.alerts.utils.SettingsUtils;
import amazon.alexa.alerts.utils.TimeUtils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alerts.api.model.AlarmActionSource;
import amazon.util.StringUtils;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.joda.time.Instant;
import org.greenrobot.eventbus.EventBus;

/**
 * AlarmService Rules
 * <li>if nothing is playing, start playing new one
 * <li>by default new ringing ones will add to queue
 * <li>at the end of the alarm, check the queue and play the next one.
 * <li>Go away if there are nothing in queue and nothing is ringing.
 */
public class RingingService extends Service implements AlertsMediaPlayer.OnCompletionListener, IAudioPlayerErrorCallback {
    private static final String TAG = LogUtils.getLogTag(RingingService.class);
    /**
     * Label passed to handleAction, where it appears only in the start and finish log lines.
     */
    private static final String QUEUED_EVENT_ACTION = "INTERNAL_ACTION_RING_QUEUED_EVENT";
    /**
     * Explicit receiver that handleLocalCommandStop addresses while a music alarm is ringing, so
     * that Stop broadcast reaches only this component.
     */
    private static final ComponentName MUSIC_ALARMS_COMPONENT = new ComponentName(
            "com.amazon.bishop",
            "com.amazon.alexamediaplayer.runtime.broadcastreceiver.MediaReceivers$LocalCommandReceiver"
    );
    private static final String MEDIA_PLAYER_THREAD = "MediaPlayerThread";
    /**
     * Joins a metric prefix and the event type with a dot to form a reliability metric name.
     */
    private static final String RELIABILITY_METRICS_FORMAT = "%s.%s";
    private static final String WAKE_LOCK_LABEL = "AlertsWakeLock";
    /**
     * Debug property read by isAscendingAlarmsEnabled; either this or the system setting below
     * being true turns ascending volume on.
     */
    private static final String ASCENDING_ALARMS_DEBUG_PROP = "persist.amazon.alerts.ramp";
    private static final String ASCENDING_ALARMS_SETTINGS_PREF = "com.amazon.alexa.ascendingAlarmVolumeEnabled";

    private AlarmsEngine mAlarmsEngine;
    private AlarmDBHelper mDBHelper;
    /**
     * FIFO queue of events waiting to ring; enqueueEvent appends, evaluateQueue polls the head
     * only when nothing is ringing, and removeEventFromQueue drops a deleted entry.
     */
    private final ConcurrentLinkedQueue<TimedEvent> mEventQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set by handlePreRingingAction and cleared by startRinging or by the delayed pre-ringing
     * check; while non-null, onStartCommand keeps the service persistent.
     */
    private TimedEvent mPreringingTimedEvent;
    /**
     * Event whose audio is playing now; while non-null, evaluateQueue starts nothing new and
     * leaves queued events waiting.
     */
    private TimedEvent mRingingTimedEvent;
    /**
     * Player for the current event's own asset; stopAudio stops it, shuts it down and sets it to
     * null.
     */
    private AudioPlayerManager mAudioManager;
    /**
     * Fallback earcon player, created lazily by playDefaultEarcon after a playback error and shut
     * down together with mAudioManager.
     */
    private AudioPlayerManager mDefaultAudioManager;
    /**
     * Handler on the thread that runs onCreate, used for the delayed queue evaluation after a
     * deletion.
     */
    private Handler mServiceHandler;
    private HandlerThread mHandlerThread;
    /**
     * Handler on mHandlerThread; playRingingSound posts here so starting playback does not run on
     * the service thread.
     */
    private Handler mHandler;
    private IntentUtils mIntentUtils;
    private SettingsUtils mSettingsUtils;
    /**
     * Static, so every instance of the service shares one helper; always read through the
     * synchronized getter.
     */
    private static ForegroundServiceUtils mForegroundServiceUtils = null;
    private TimeUtils mTimeUtils;
    private SystemPropertiesReader mSystemPropertiesReader;
    private RuntimePersistUtils mRuntimePersistUtils;
    private EventBus mEventBus;
    private IPropProvider mPropProvider;
    /**
     * Notification ID of the music alarm that a secondary START intent reported as ringing; the
     * empty string means none, and a non-empty value redirects Stop/Cancel commands to the music
     * receiver.
     */
    private String mMusicAlarmId;
    private ASPHelper mAspHelper;
    /**
     * Set when a REMINDER starts ringing and, unlike mRingingTimedEvent, not cleared by
     * onCompletion, so a finished reminder keeps the service persistent until deletion, timeout or
     * a newer event ringing dismisses it.
     */
    private TimedEvent mRingingReminder;
    private PowerManager mPowerManager;
    /**
     * Created once by handleDeviceWakeup, acquired by setAlarmPersistence and released by
     * removeAlarmPersistence.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Delay in milliseconds before the pre-ringing check for non-alarm events: 15000 ms is 15
     * seconds.
     */
    private static final int TIMER_PRERINGING_DURATION = 15000;
    /**
     * Delay for alarms: 905000 ms is 15 minutes and 5 seconds.
     */
    private static final int ALARM_PRERINGING_DURATION = 905000;

    /**
     * Receives audio stop and delete notification intents and passes them to {@link #handleIntent(Intent)}.
     */
    private final BroadcastReceiver mAudioStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Receivers are registered with a null scheduler, so this runs on the main thread, the
            // same thread as onStartCommand.
            handleIntent(intent);
        }
    };

    /**
     * Receives LocalCommand intents and passes them to {@link #handleIntent(Intent)}.
     */
    private BroadcastReceiver mLocalCommandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RingingService.this.handleIntent(intent);
        }
    };

    /**
     * This method is called to determine if a Device wake lock is needed for the intent. Local commands and
     * alarm pre-ringing events without sunrise mode need none; all other intents do.
     */
    boolean isWakeUpHandlingNeeded(final Intent intent) {
        // Defaults to true, so a null intent or an intent whose event cannot be found still gets a
        // wake lock.
        boolean ret = true;
        Log.i(TAG, "checkIfWakeUpHandlingNeeded");
        final Context context = getApplicationContext();

        if (intent != null) {
            final String action = intent.getAction();

            // Stop, Cancel and Snooze local commands return false without looking up any event.
            if (action.equals("com.amazon.speech.LocalCommand.Stop") ||
                action.equals("com.amazon.speech.LocalCommand.Cancel") ||
                    action.equals("com.amazon.speech.LocalCommand.Snooze")) {
                Log.i(TAG, "Local Command, defaulting");
                ret = false;
            } else {
                final TimedEvent event = mIntentUtils.getTimedEvent(intent, mAlarmsEngine);
                if (event == null) {
                    Log.e(TAG, "Timed event null");
                } else {
                    final boolean preRinging =
                            intent.getBooleanExtra("pre_ringing_event", false);
                    final boolean alarm = event.isAlarm();
                    final boolean sunrise = mSettingsUtils.isSunriseEnabled(context);
                    Log.i(TAG, String.format("Alarm?:(%b); SunriseModeEnabled?: (%b); isPreRinging?:(%b)", alarm, sunrise, preRinging));

                    // Only an alarm's pre-ringing intent with sunrise mode off skips the wake
                    // lock; the same intent with sunrise on, or a pre-ringing timer, returns true.
                    if (alarm && preRinging && !sunrise) {
                        ret = false;
                        Log.i(TAG, "Skipping Wakelock handling");
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Creates the wake lock used to wake the device for an upcoming alert, if one is needed.
     */
    void handleDeviceWakeup(final Intent intent) {
        final Context context = getApplicationContext();

        if (isWakeUpHandlingNeeded(intent)) {
            // The lock is built only once per service instance; later intents reuse it, even if
            // their device checks would differ.
            if (null != mWakeLock) {
                Log.d(TAG, "mWakeLock already got initialized. Skipping.");
            } else {

                Log.i(TAG, "Waking device for upcoming alert");
                mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);

                final PackageManager pm = context.getPackageManager();
                final boolean amazonTvDevice = pm
                        .hasSystemFeature("com.amazon.hardware.tv_screen");
                final boolean speecher = pm
                        .hasSystemFeature("com.amazon.far_field.enabled");
                // Devices reporting both features get a partial (CPU-only) lock; all others get a
                // full lock with ACQUIRE_CAUSES_WAKEUP, which turns the screen on when acquired.
                if (amazonTvDevice && speecher) {
                        Log.i(TAG,  "Acquiring partial wake lock");
                    mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_LABEL);
                    } else {
                        Log.i(TAG, "Acquiring full wake lock");
                    mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                                    PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            WAKE_LOCK_LABEL);
                }
                // Not reference counted, so a single release frees the lock however many times
                // setAlarmPersistence acquired it.
                mWakeLock.setReferenceCounted(false);
            }
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCompletion() {
        Log.d(TAG, "onCompletion");

        // An event already cleared by a deletion or by an earlier completion makes a late
        // completion callback a no-op.
        if (mRingingTimedEvent == null) {
            Log.i(TAG, "Nothing is ringing, ignoring onCompletion");
        } else {
            // Clean up after current alarm
            stopAudio();
            // Cleared only after stopAudio, because notifyConsumersAlarmStopped reads
            // mRingingTimedEvent to address its broadcasts to the finished event; mRingingReminder
            // is deliberately left set.
            mRingingTimedEvent = null;

            // True marks the next event as delayed, which records a lateness metric and disables
            // ascending volume for it.
            evaluateQueue(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerReceiver(mAudioStopReceiver, DynAudioStopReceiver.getIntentFilter(), DynAudioStopReceiver.getPermissions(), null);
        registerReceiver(mAudioStopReceiver, DynDeleteNotificationReceiver.getIntentFilter(), DynDeleteNotificationReceiver.getPermissions(), null);
        registerReceiver(mLocalCommandReceiver, LocalCommandReceiver.getIntentFilter(), LocalCommandReceiver.getPermissions(), null);
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread.
        mServiceHandler = new Handler();
        mIntentUtils = ApplicationUtils.getIntentUtils(getApplicationContext());
        mSettingsUtils = SettingsUtils.getInstance();
        mTimeUtils = new TimeUtils();
        mPropProvider = new PropProviderImpl();
        mDBHelper = AlarmDBHelper.getInstance(this);
        mAlarmsEngine = AlarmsEngine.getInstance(this, mDBHelper);
        mAlarmsEngine.getSimClientHelper();
        mEventBus = EventBus.getDefault();
        mSystemPropertiesReader = new SystemPropertiesReader();
        // Separate thread for media player work so that it does not block
        // the service's own thread
        mHandlerThread = new HandlerThread(MEDIA_PLAYER_THREAD);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // Must be non-null, because handleLocalCommandStop calls isEmpty on it.
        mMusicAlarmId = "";
        mRuntimePersistUtils = new RuntimePersistUtils(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        super.onDestroy();

        // Stops playback and sends the stop notices only when a player still exists.
        if (mAudioManager != null) {
            stopAudio();
        }

        unregisterReceiver(mAudioStopReceiver);
        unregisterReceiver(mLocalCommandReceiver);
        // quitSafely lets playback runnables already due finish, then ends the media thread.
        mHandlerThread.quitSafely();
        // Also releases the wake lock if it is still held.
        removeAlarmPersistence();
    }

    @Override
    public void onError() {
        // Fall back to the default earcon when the alert's asset fails to play.
        MetricsManager.getInstance().recordOccurrence(this,
                MetricsConstants.MetricBuilder.getTimedEventSpecificMetric(mRingingTimedEvent, "asset_playback_error"));
        // The same ringing event replays through the fallback player, whose completion also comes
        // back to onCompletion.
        playDefaultEarcon();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.i(TAG, "Ringing Service received intent:" + LogUtils.sanitizeInput(String.valueOf(intent)));
        super.onStartCommand(intent, flags, startId);

        // Must precede setAlarmPersistence, which acquires the wake lock only if this call has
        // created it.
        handleDeviceWakeup(intent);
        setAlarmPersistence();

        // Promoted to the foreground on every start, before the intent is handled.
        getForegroundServiceUtils().bringServiceToForeground(this);

        boolean alarmWakeIntent = false;

        if (intent != null) {
            alarmWakeIntent = "amazon.alexa.alerts.WAKE".equals(intent.getAction());
            handleIntent(intent);
        }

        Log.i(TAG, String.format("onStartCommand Preringing: %s, Ringing: %s", (mPreringingTimedEvent != null),(mRingingTimedEvent != null)));
        // A WAKE intent keeps persistence even when nothing is pending; otherwise persistence is
        // dropped only when no pre-ringing event, ringing event or active reminder remains.
        if (alarmWakeIntent) {
            Log.i(TAG, "Keep in persistent, wake intent.");
        } else if (mPreringingTimedEvent == null && mRingingTimedEvent == null) {
            if (mRingingReminder != null) {
                Log.i(TAG, "Do not stop persistence, active reminder ongoing.");
        } else {
            Log.i(TAG, "Stop persistent.");
            removeAlarmPersistence();
        }
        } else {
            Log.i(TAG, "Keep in persistent.");
        }

        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return START_REDELIVER_INTENT;
    }

    /**
     * Removes foreground priority of the service
     */
    public void removeAlarmPersistence() {
        Log.i(TAG, "removeAlarmPersistence");
        if (mRuntimePersistUtils != null) {
            mRuntimePersistUtils.setPersistent(false);
        }
        // On devices that are not low-memory, a new thread waits in
        // waitForForegroundServiceStarted before calling stopForeground(true), which also removes
        // the notification; the caller is never blocked by the wait.
        if (!DeviceUtils.isLowMemoryDevice()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getForegroundServiceUtils().waitForForegroundServiceStarted();
                    stopForeground(true);
                }
            }).start();
        }

        if (mWakeLock != null) {
            // Checked with isHeld, so repeated calls from evaluateQueue, onDestroy and the
            // pre-ringing check do nothing once the lock is released.
            if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
    }

    /**
     * Sets foreground priority of the service
     */
    public void setAlarmPersistence() {
        if (mRuntimePersistUtils != null) {
            mRuntimePersistUtils.setPersistent(true);
        }

        if (mWakeLock != null) {
            Log.d(TAG, "Acquiring the wakelock.");
        // Acquired without a timeout; it stays held until removeAlarmPersistence releases it.
        mWakeLock.acquire();
    }
    }

    /**
     * Synchronized lazy creation, so the main thread and the stop thread in removeAlarmPersistence
     * get the same instance.
     */
    private static synchronized ForegroundServiceUtils getForegroundServiceUtils() {
        if (mForegroundServiceUtils == null) {
            mForegroundServiceUtils = new ForegroundServiceUtils();
        }
        return mForegroundServiceUtils;
    }

    /**
     * enqueue an event if it should be ringing
     */
    private void enqueueEvent(final Intent intent) {
        final TimedEvent event = mIntentUtils.getTimedEvent(intent, mAlarmsEngine);

        if (event != null) {
            // An event whose trigger time is older than the ringing window is never queued; it
            // records a metric and posts TimedEventOutOfRingingWindowEvent instead.
            if (!isTimedEventInRingingWindow(event)) {
                Log.i(TAG, "TimedEvent shouldn't be queued as it is in the past. Sending NotificationStopped event for " + event.getNotificationId());
                final MetricsManager.MetadataHelper metadataHelper = new MetricMetadataBuilder(getApplicationContext()).getNotificationStoppedMetadata(event, "TriggerTimeInThePastDueToNTPSyncIssues");
                final String id = String.format(RELIABILITY_METRICS_FORMAT, "NotificationStopptedDueToNTPSyncIssues", event.getType());
                MetricsManager.getInstance().recordAlertReliabilityMetrics(getApplicationContext(), id, metadataHelper);
                mEventBus.post(new TimedEventOutOfRingingWindowEvent(event));

            } else {
                final boolean preringing = intent.getBooleanExtra("pre_ringing_event", false);

                // Three outcomes: a ringing intent whose trigger is more than
                // THRESHOLD_FUTURE_ALERT ahead is refused, a pre-ringing intent skips the future
                // check and goes to handlePreRingingAction, and anything else joins the queue.
                if (!preringing && isTimedEventInFuture(event)) {
                    Log.e(TAG, String.format(
                            "Alert %s with trigger time = %s is in the future. Refusing to ring", event.getNotificationId(), event.getTimeInISO8601()));
                    MetricsManager.getInstance().recordOccurrence(this, "NotificationInFuture");
                } else if (preringing) {
                    handlePreRingingAction(event);
                } else {
                    enqueueEvent(event);
                }
            }
        } else {
            Log.w(TAG, "Couldn't find corresponding TimedEvent for intent " + LogUtils.sanitizeInput(String.valueOf(intent)));
        }

    }

    /**
     * Passes false to evaluateQueue, so an event that rings at once records no lateness and may
     * use ascending volume; if something is already ringing, it waits until onCompletion
     * re-evaluates.
     */
    private synchronized void enqueueEvent(final TimedEvent event) {
        Log.i(TAG, "Adding new alert to event queue: " + event.getNotificationId());
        // Add new event to queue
        mEventQueue.add(event);

        evaluateQueue(false);
    }

    private void evaluateQueueWithDelay(final long delay, final TimedEvent timedEvent) {
        // Until this runs, mRingingTimedEvent stays set, so new ringing intents join the queue
        // instead of starting during the delay.
        mServiceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Slots are cleared only if they still hold the deleted notification ID, so an
                // alert that started ringing during the delay is not wiped.
                if (mRingingTimedEvent != null && timedEvent!=null
                        && timedEvent.getNotificationId().equals(mRingingTimedEvent.getNotificationId())) {
                    mRingingTimedEvent = null;
                }
                if (mRingingReminder != null && timedEvent!=null
                        && timedEvent.getNotificationId().equals(mRingingReminder.getNotificationId())) {
                    mRingingReminder = null;
                }

                evaluateQueue(true);
            }
        }, delay);
    }
    /**
     * Starts ringing the next queued event if nothing is ringing; stops the service when nothing is left.
     */
    void evaluateQueue(final boolean wasQueued) {
        Log.d(TAG, "evaluateQueue");

        if (!mEventQueue.isEmpty()) {
            //something is in the queue
            if (mRingingTimedEvent != null) {
                Log.i(TAG, String.format("Alert %s is currently ringing", mRingingTimedEvent.getNotificationId()));
                // do not allow queuing, because the onCompletion handler of the completed audio will trigger the
                // evaluateQueue again.
                return;
            }

            Log.i(TAG, "Nothing's ringing, and there's something in the queue.");

            // Removes the head; the queue is checked as non-empty just above, and onCompletion or
            // a deletion triggers the next poll.
            final TimedEvent event = mEventQueue.poll();
            // A backgrounded reminder is dismissed with INTERRUPTION_ACTION as soon as another
            // event is about to ring.
            if (event != null && mRingingReminder != null) {
                Log.i(TAG, "Reminder is still active, dismiss from queue.");
                mEventBus.post(new TimedEventDismissedLocallyEvent(
                        mRingingReminder.getNotificationId(), AlarmActionSource.INTERRUPTION_ACTION
                ));
                mRingingReminder = null;
            }

            // The true flag makes handleAction refuse an event with no notification ID instead of
            // ringing it.
            handleAction(event, true, new Command() {
                @Override
                public void execute(final TimedEvent event) {
                    // Negative when the alert is late: a trigger at 10:00:00.000 with now at
                    // 10:00:02.500 gives -2500, recorded as a delay of 2500.
                    final long millisecondsLate = event.getTimeInMillisec() - mTimeUtils.currentTimeMillis();

                    if (wasQueued) {
                        final MetricsManager.MetadataHelper metadataHelper = new MetricsManager.MetadataHelper();
                        metadataHelper.addMetadata("delay", Long.toString(-millisecondsLate));
                        MetricsManager.getInstance().recordOccurrence(getApplicationContext(), "late_alert_counter", metadataHelper);
                    }
                    startRinging(event, wasQueued);
                }
            }, QUEUED_EVENT_ACTION);

        } else if (mRingingTimedEvent != null) {
            Log.i(TAG, "Nothing is in the queue. Do not stop persistence, active alert ongoing.");
        } else if (mRingingReminder != null) {
            Log.i(TAG, "Nothing is in the queue. Do not stop persistence, active reminder ongoing.");
        } else {
            Log.i(TAG, "Nothing is in the queue. Stop persistence and stop service.");
            removeAlarmPersistence();
            stopSelf();
        }
    }

    /**
     * Dispatches an intent by its action.
     */
    void handleIntent(final Intent intent) {
        Log.i(TAG, "handleIntent: " + LogUtils.sanitizeInput(String.valueOf(intent)));

        final String action = intent.getAction();

        switch (action) {
        // Does nothing here; onStartCommand checks this action to keep the service persistent.
        case "amazon.alexa.alerts.WAKE":
            // wake up
            break;
        case "amazon.alexa.alerts.RING":
            enqueueEvent(intent);
            break;

        case "amazon.alexa.alerts.STOP_DELETE_NOTIFICATION":
            handleDeleteAlert(intent);
            break;

        case "amazon.alexa.alerts.secondary.ALERT_RINGING_START":
            handleRingingAlarmIntent(intent);
            break;

        case "amazon.alexa.alerts.secondary.ALERT_RINGING_END":
            handleStoppedAlarmIntent(intent);
            break;

        case "com.amazon.speech.AudioPlayer_Stop":
            handleAudioPlayerStop();
            break;

        case "amazon.alexa.alerts.action.ACTION_ALERT_RINGING_TIMEOUT":
            handleAlertRingingTimeout(intent);
            break;
        // Cancel is handled exactly like Stop.
        case "com.amazon.speech.LocalCommand.Cancel":
        case "com.amazon.speech.LocalCommand.Stop":
            handleLocalCommandStop();
            break;

        case "com.amazon.speech.LocalCommand.Snooze":
            handleLocalCommandSnooze();
            break;

        default:
            Log.w(TAG, new Exception("Received an unknown intent action: " + action));
            break;
        }
    }

    private void handleLocalCommandSnooze() {
        mEventBus.post(new TimedEventLocalCommandSnoozeEvent());
    }

    private void handleLocalCommandStop() {
        // While a music alarm is ringing, Stop goes as an explicit broadcast that requires the
        // secondary-operations permission, and the stored ID is cleared right away; otherwise the
        // command is posted on the event bus.
        if (!mMusicAlarmId.isEmpty()) {
            Log.d(TAG, "Sending stop music alarm intent to media player");
            final Intent intent = new Intent();
            intent.setAction("com.amazon.speech.LocalCommand.Stop");
            intent.setComponent(MUSIC_ALARMS_COMPONENT);
            getApplicationContext().sendBroadcast(intent, "amazon.alarms.SECONDARY_ALERT_OPERATIONS");
            mMusicAlarmId = "";
        } else {
            mEventBus.post(new TimedEventLocalCommandStopEvent());
        }
    }

    private void handleAudioPlayerStop() {
        mEventBus.post(new AudioPlayerStoppedEvent());
    }

    private void handleRingingAlarmIntent(final Intent intent) {
        // Only intents whose eventType extra names MUSIC_ALARM are handled; all others are
        // ignored.
        if (isMusicAlarmIntent(intent)) {
            final String id = intent.getStringExtra("timed_event_id");

            if (hasASPFeature()) {
                Log.i(TAG, "handling ringing music alarm " + id);
                getAspHelper().notifyMusicAlarmRinging();
                Log.i(TAG, "listening for taps for music alarm " + id);
                getAspHelper().setTapDetectionCallback(new MusicAlarmTapBroadcastCallback(getApplicationContext(), intent, getAspHelper()));
            } else {
                Log.i(TAG, "ASP is not available, will not do anything with ringing music alarm " + id);
            }

            // save this in case this becomes a local event so we can map corresponding STOP event.
            mMusicAlarmId = id;
        }
    }

    private void handleStoppedAlarmIntent(final Intent intent) {
        if (isMusicAlarmIntent(intent)) {
            final String id = intent.getStringExtra("timed_event_id");

            if (hasASPFeature()) {
                Log.i(TAG, "handling stopped music alarm " + id);
                getAspHelper().notifyMusicAlarmStopped();
                // Clears the tap callback set when this music alarm started ringing.
                getAspHelper().setTapDetectionCallback(null);
            } else {
                Log.i(TAG, "ASP is not available, will not do anything with stopped music alarm " + id);
            }

            // clear the id.
            mMusicAlarmId = "";
        }
    }

    private synchronized void handleDeleteAlert(final Intent intent) {
        if (intent.hasExtra("timed_event")) {
            final TimedEvent event = intent.getParcelableExtra("timed_event");
            Log.i(TAG, "handleDeleteAlert for " + event.getType() + " " + event.getNotificationId());
            // The ringing event's audio stops at once, but clearing its slot and picking the next
            // event wait for ring_delay_in_milliseconds, which defaults to 0 when absent.
            if (TimedEvent.compareIds(event, mRingingTimedEvent)) {
                final long delay = intent.getLongExtra("ring_delay_in_milliseconds", 0);
                stopAudio();
                evaluateQueueWithDelay(delay, event);

            } else if (TimedEvent.compareIds(event, mRingingReminder)) {
                Log.i(TAG, "Removing backgrounded reminder");
                mRingingReminder = null;
                evaluateQueue(false);
            } else {
                // An event that is neither ringing nor a reminder is dropped from the queue if
                // present; if it was never queued, nothing happens.
                removeEventFromQueue(event);
            }
        } else {
            Log.e(TAG, "handleDeleteAlert called with no TimedEvent in the intent");
        }

    }

    /**
     * start ringing the event
     */
    void startRinging(final TimedEvent event, final boolean wasQueued) {
        Log.i(TAG, "startRinging");

        mIntentUtils.setAlertRingingTimeout(this, event);
        MetricsManager.getInstance().recordOccurrence(this, MetricsConstants.MetricBuilder.getConnectionTypedMetricName(
                event, "_count", this));
        // Any leftover player is shut down before mRingingTimedEvent is replaced, so its stop
        // notices carry the old value rather than the new event.
        stopAudio();
        logAlarmVolumeLevel(getBaseContext());

        mPreringingTimedEvent = null;
        mRingingTimedEvent = event;
        // Reminders are copied into mRingingReminder so they remain tracked after their audio
        // completes.
        if (event.getType() == TimedEvent.EventType.REMINDER) {
            mRingingReminder = mRingingTimedEvent;
        }

        // Queued events never ascend: the first alarm may ramp up, but one that rings after the
        // previous one completes starts without the ramp.
        final boolean useAscendingAlarm = !wasQueued && isAscendingAlarmsEnabled(this);
        handleAudio(event, useAscendingAlarm);

        mEventBus.post(new TimedEventRingingInForegroundEvent(mRingingTimedEvent));
        Log.i(TAG, LogUtils.getRingingEventLogStatement(event));

        // metrics for alarm/notification started ringing, when the alarm is about to start.
        final MetricsManager.MetadataHelper metadataHelper = new MetricMetadataBuilder(this)
                .getNotificationStartedRingingMetadata(
                        event,
                        wasQueued,
                        useAscendingAlarm);
        final String metricName = String.format(RELIABILITY_METRICS_FORMAT,"NotificationStartedRinging", event.getType());
        MetricsManager.getInstance().recordAlertReliabilityMetrics(getApplicationContext(), metricName , metadataHelper);

        notifyConsumersAlarmStarted();
    }

    /**
     * start the audio streaming
     */
    private void handleAudio(final TimedEvent event, final boolean shouldAscend) {

        mAudioManager = AudioPlayerManagerFactory.getAudioPlayerManager(event, this, shouldAscend, this);
        mAudioManager.setOnCompletionListener(this);
        mAudioManager.setShouldRetainAudioFocus(ApplicationUtils.getShouldRetainAudioFocus(getApplicationContext()));

        if (shouldAscend) {
            MetricsManager.getInstance().recordOccurrence(this, "ascending_alarm_counter");
        }

        // capture the current ringing time event as soon as the audio is ready to be played
        playRingingSound(new RingingInfo(mAudioManager, mRingingTimedEvent));
    }

    private void playDefaultEarcon() {
        // Created once and reused until stopAudio shuts it down; unlike playRingingSound, it plays
        // on the calling thread.
        if (mDefaultAudioManager == null) {
            mDefaultAudioManager = AudioPlayerManagerFactory.getDefaultEarconPlayerManager(this, null);
        }

        mDefaultAudioManager.setOnCompletionListener(this);
        mDefaultAudioManager.setShouldRetainAudioFocus(ApplicationUtils.getShouldRetainAudioFocus(getApplicationContext()));
        mDefaultAudioManager.playRingingSound(mRingingTimedEvent);
    }

    private void playRingingSound(final RingingInfo ringingInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Playing ringing sound for " +ringingInfo.mRingingTimedEvent.getNotificationId());
                ringingInfo.mAudioPlayerManager.playRingingSound(ringingInfo.mRingingTimedEvent);
            }
        });
    }

    private void notifyConsumersAlarmStarted() {
        // ASP notices are sent only where the feature exists; the local started broadcast is
        // always sent.
        if (hasASPFeature()) {
            getAspHelper().notifyPlaybackStarted();
            getAspHelper().notifyAlarmRinging();
        }
        mIntentUtils.localBroadcast(getApplicationContext(),
                "amazon.alexa.alerts.action.internal_ringing_audio_started", mRingingTimedEvent);
    }

    private void notifyConsumersAlarmStopped() {
        Log.i(TAG, "Notifying consumers alert is stopped");

        if (hasASPFeature()) {
            getAspHelper().notifyPlaybackStopped();
            getAspHelper().notifyAlarmStopped();
        }

        mIntentUtils.localBroadcast(getApplicationContext(),
                "amazon.alexa.alerts.action.internal_ringing_audio_finished", mRingingTimedEvent);
        // The secondary RINGING_END broadcast needs an event, while the local finished broadcast
        // is sent even with a null event.
        if (mRingingTimedEvent != null) {
            mIntentUtils.sendSecondaryBroadcast(getApplicationContext(), mRingingTimedEvent,
                    "amazon.alexa.alerts.secondary.ALERT_RINGING_END");
        }
    }


    boolean hasASPFeature() {
        return ASPHelper.hasAspClientSystemFeature(getApplicationContext());
    }

    /**
     * Lazily created single helper, so the tap callback set in handleRingingAlarmIntent and
     * cleared in handleStoppedAlarmIntent belong to the same instance.
     */
    ASPHelper getAspHelper() {
        if (mAspHelper == null) {
            mAspHelper = new ASPHelper(getApplicationContext());
        }
        return mAspHelper;
    }

    /**
     * stop the audio
     */
    void stopAudio() {
        Log.i(TAG, "stopAudio");
        // With no player, nothing is stopped and no stop notices are sent, so repeated calls are
        // harmless.
        if (mAudioManager == null) {
            Log.i(TAG, "Audio manager is null, nothing else to stop");
        } else {
            mAudioManager.stopAudio();
            mAudioManager.shutdown();
            mAudioManager = null;

            // shutting down default audio manger, so that its ready .
            // for the next alarm
            shutdownDefaultAudioManager();
            notifyConsumersAlarmStopped();
        }
    }

    private void shutdownDefaultAudioManager() {
        if (mDefaultAudioManager != null) {
            Log.i(TAG, "Shutting down default audio manager");
            mDefaultAudioManager.stopAudio();
            mDefaultAudioManager.shutdown();
            mDefaultAudioManager = null;
        } else {
            Log.i(TAG, "Default audio manager is null, nothing to shutdown");
        }
    }

    /**
     * pre ringing started
     */
    private void handlePreRingingAction(final TimedEvent event) {
        // do not start pre-ringing if alarm is already ringing
        if (mRingingTimedEvent != null) {
            Log.i(TAG, "Ignoring pre-ringing event because an alert is already ringing");
        } else {
            Log.i(TAG, "Posting pre-ringing event");
            // Recorded even if an earlier pre-ringing event is pending; the newer one replaces it.
            mPreringingTimedEvent = event;

            // Check later whether this pre-ringing event is still the current one;
            // if so, it was not followed by ringing and persistence can be dropped.
            int delay = TIMER_PRERINGING_DURATION;
            if (event.isAlarm()) {
                delay = ALARM_PRERINGING_DURATION;
            }
            Log.d(TAG, "Check prering status in: " + delay + "ms");
            // The handler binds to the calling thread, so the check runs there after the delay.
            new Handler().postDelayed(new Runnable() {
                // The ID is captured when the check is posted; at run time, persistence is dropped
                // only if that same pre-ringing event is still pending, for example an alarm
                // pre-ringing at T that never rang by T plus 15:05, while startRinging having
                // cleared it or a newer pre-ringing event makes the check do nothing.
                final private String id = mPreringingTimedEvent.getNotificationId();
                @Override
                public void run() {
                    if (mPreringingTimedEvent != null) {
                        Log.i(TAG, String.format("original id: %s current id: %s", id, mPreringingTimedEvent.getNotificationId()));
                        if (Objects.equals(id, mPreringingTimedEvent.getNotificationId())) {
                            mPreringingTimedEvent = null;
                            if (mRingingReminder != null) {
                                Log.i(TAG, "Deleted during preringing. Do not stop persistence, active reminder ongoing.");
                            } else {
                                Log.i(TAG, "Deleted during preringing. Stop persistence.");
                                removeAlarmPersistence();
                            }
                        } else {
                            Log.i(TAG, "New preringing. Stay in persistent.");
                        }
                    }

                }
            }, delay);

            mEventBus.post(new PreRingingStartedEvent(event));
        }
    }


    /**
     * Runs the command for the event. With ensureNotificationId set, an event without a notification ID is refused.
     * Audio is stopped afterwards if nothing is ringing.
     */
    private void handleAction(final TimedEvent timedEvent, boolean ensureNotificationId, final Command command, String FIRST_ACTION) {
        Log.i(TAG, "Started handle action:" + FIRST_ACTION);
        // With ensureNotificationId set, a null event or an empty ID logs a wtf and skips the
        // command entirely.
        if (ensureNotificationId && (timedEvent == null || TextUtils.isEmpty(timedEvent.getNotificationId()))) {
            Log.wtf(TAG, "received canceled notification, but it didn't contain an ID");
        } else {
            command.execute(timedEvent);
            // If the command did not leave an event ringing, any leftover player is stopped.
            if (mRingingTimedEvent == null) {
                stopAudio();
            }
            Log.i(TAG, "Finished handling action:" + FIRST_ACTION);
        }

    }

    /**
     * To handle timeout of what's ringing currently
     */
    private synchronized void handleAlertRingingTimeout(final Intent intent) {
        final String msgID = intent.getStringExtra("timed_event_id");
        String notificationId = "";
        Log.i(TAG, "handleAlertRingingTimeout for notificationId: " + msgID);
        // A timeout matching the ringing event posts its ID but leaves it set; a matching ID or an
        // empty ID clears the reminder; any other ID with a reminder active is posted as given and
        // the reminder is kept; with neither slot set, the timeout is ignored.
        if (mRingingTimedEvent != null
                && msgID.equals(mRingingTimedEvent.getNotificationId())) {
            notificationId = mRingingTimedEvent.getNotificationId();
        } else if (mRingingReminder != null) {
            if (mRingingReminder.getNotificationId().equals(msgID) || StringUtils.isNullOrEmpty(msgID)) {
                notificationId = mRingingReminder.getNotificationId();
                mRingingReminder = null;
            } else {
                notificationId = msgID;
            }
        }

        if (!StringUtils.isNullOrEmpty(notificationId)) {
            Log.i(TAG, "Timing out ringing alert: " + notificationId);
            mEventBus.post(new TimedEventRingingTimeoutEvent(notificationId));
        } else {
            Log.i(TAG, "Ignoring amazon.alexa.alerts.action.ACTION_ALERT_RINGING_TIMEOUT. The alarm that timed out has already been dismissed.");
        }
    }

    private void removeEventFromQueue(final TimedEvent event) {
        // Removes the first queued element equal to the event; returns false when none matches.
        if (mEventQueue.remove(event)) {
            // an event was removed from the queue
            Log.i(TAG, "Removing alert from event queue: " + event.getNotificationId());

        }
    }

    private void logAlarmVolumeLevel(final Context context) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // -1/-1 is logged when the audio service is missing or the stream query throws.
        int volume = -1;
        int maxVolume = -1;
        if (audioManager != null) {
            try {
                volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            } catch (final IllegalArgumentException e) {
                Log.wtf(TAG, e.getMessage(), e);
            }
        }
        Log.i(TAG, String.format("Alarm volume is %d/%d", volume, maxVolume));
    }

    private boolean isAscendingAlarmsEnabled(final Context context) {
        return mPropProvider.getSystemSetting(context, ASCENDING_ALARMS_SETTINGS_PREF) || mPropProvider.getProp(ASCENDING_ALARMS_DEBUG_PROP);
    }

    private boolean isTimedEventInRingingWindow(final TimedEvent event) {
        final Instant triggerTime = Instant.parse(event.getTimeInISO8601());
        final Instant now = Instant.now();
        // Elapsed time since the trigger: any future trigger gives a negative difference and
        // always counts as inside the window.
        final long diffTimeMillis = now.getMillis() - triggerTime.getMillis();
        return (diffTimeMillis < AlarmConstants.RING_AFTER_REBOOT_WINDOW);
    }

    private boolean isTimedEventInFuture(final TimedEvent event) {
        final Instant triggerTime = Instant.parse(event.getTimeInISO8601());
        final Instant now = Instant.now();
        // Positive when the trigger is ahead: only events more than THRESHOLD_FUTURE_ALERT in the
        // future count, so slightly early alerts still ring.
        final long diffTimeMillis = triggerTime.getMillis() - now.getMillis();
        return (diffTimeMillis > AlarmConstants.THRESHOLD_FUTURE_ALERT);
    }

    private boolean isMusicAlarmIntent(final Intent intent) {
        // A missing eventType extra yields null, which never equals the enum string, so the result
        // is false.
        return TimedEvent.EventType.MUSIC_ALARM.toString().equals(intent.getStringExtra("eventType"));
    }

    /**
     * Pairs a player with the event it must play, so the posted playback does not read fields that
     * may change before it runs.
     */
    private static class RingingInfo {
        private AudioPlayerManager mAudioPlayerManager;
        private TimedEvent mRingingTimedEvent;

        RingingInfo(final AudioPlayerManager audioPlayerManager,
                    final TimedEvent event) {
            this.mAudioPlayerManager = audioPlayerManager;
            this.mRingingTimedEvent = event;
        }
    }

    /**
     * Work that handleAction runs after its ID check.
     */
    private interface Command {
        void execute(TimedEvent event);
    }

    /**
     * onCreate assigns this field, so a replacement takes effect only when set after onCreate.
     */
    public void setIntentUtils(final IntentUtils mIntentUtils) {
        this.mIntentUtils = mIntentUtils;
    }


    public void setSettingsUtils(final SettingsUtils mSettingsUtils) {
        this.mSettingsUtils = mSettingsUtils;
    }


    void setAlarmsEngine(final AlarmsEngine alarmsEngine) {
        this.mAlarmsEngine = alarmsEngine;
    }

    /**
     * onCreate already passed the original helper to AlarmsEngine.getInstance, so replacing it
     * later does not change the engine.
     */
    void setDBHelper(final AlarmDBHelper dbHelper) {
        this.mDBHelper = dbHelper;
    }

    void setEventBus(final EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    void setSystemPropertiesReader(final SystemPropertiesReader systemPropertiesReader) {
        this.mSystemPropertiesReader = systemPropertiesReader;
    }


    /**
     * The manager set here is the one stopAudio will stop and shut down.
     */
    void setAudioManager(final AudioPlayerManager audioManager) {
        this.mAudioManager = audioManager;
    }

    AudioPlayerManager getAudioManager() {
        return this.mAudioManager;
    }

    /**
     * A non-null value blocks evaluateQueue from starting the next queued event.
     */
    void setRingingTimedEvent(final TimedEvent ringingTimedEvent) {
        this.mRingingTimedEvent = ringingTimedEvent;
    }

    TimedEvent getRingingTimedEvent() {
        return this.mRingingTimedEvent;
    }

    AudioPlayerManager getDefaultAudioManager() {
        return this.mDefaultAudioManager;
    }


}
