package amazon.alexa.alerts.engine;

import amazon.alexa.alerts.R;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.SimClientHelper;
import amazon.alexa.alerts.adau.SystemPropertiesReader;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.external.ExternalAgent;
import amazon.alexa.alerts.model.RetainedTimedEvent;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimedEventState;
import amazon.alexa.alerts.retry.NotificationStoppedEvent;
import amazon.alexa.alerts.utils.AlarmConstants;
import amazon.alexa.alerts.utils.AlarmUtils;
import amazon.alexa.alerts.utils.ApplicationUtils;
import amazon.alexa.alerts.utils.IntentUtils;
import amazon.alexa.alerts.utils.MetricMetadataBuilder;
import com.amazon.alerts.receiver.AlertState;
import com.amazon.schedule.weekday.DaySchedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.greenrobot.eventbus.EventBus;

/**
 * Public interface for setting and canceling Android Alarms.
 */
public class AlarmsEngine implements IAlarmsEngine {
    /**
     * Each event type gets its own show-intent request code. All events of one type share one
     * broadcast PendingIntent, and FLAG_UPDATE_CURRENT gives it the extras of the most recently
     * scheduled event.
     */
    private static final int ALARM_PENDING_INTENT_REQUEST_CODE = 1;
    private static final int DEFAULT_SUNRISE_DURATION_MINUTES = 15;
    private static final int TIMER_PENDING_INTENT_REQUEST_CODE = 2;
    private static final int REMINDER_PENDING_INTENT_REQUEST_CODE = 3;
    // Intent increment to be added to android alarm requestCode for pre-ringing;
    protected static final int ALERT_RING_PRE_INTENT_INCREMENT = 2;
    /**
     * Request-code increments passed to getAlarmRingServicePreIntent. The ring path uses 2 and the
     * pre-ring path uses 1. cancelAndroidAlarm rebuilds both pre-intents with these same values,
     * so changing one side alone leaves alarms it can no longer cancel.
     */
    protected static final int ALERT_PRERING_PRE_INTENT_INCREMENT = 1;

    private static final String TEST_SUNRISE_DURATION_MINUTES_KEY = "alerts.testSunriseDurationMin";
    private static final String TAG = LogUtils.getLogTag(AlarmsEngine.class);
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Lead time of the extra wake-up alarm clock. A trigger at 07:00:00 also sets one at 06:59:30.
     */
    public static final long WAKEUP_PRE_MILLIS = TimeUnit.SECONDS.toMillis(30L);
    private final Context mContext;
    private final AlarmDBHelper mDBHelper;
    /**
     * In-memory map from notification id to the primary PendingIntents set for it. It is filled
     * only by setAlarmClockForTimedEvent and emptied only by cancelAndroidAlarm. It is not
     * persisted, so a new instance starts empty.
     */
    private final Map<String, List<PendingIntent>> cachedPendingIntents;
    private IntentUtils mIntentUtils;
    private final int mCountdownTimeSec;
    private final int mCountdownTimeCorrectionSec;
    private final boolean mIsSunriseSupported;
    private static AlarmsEngine sInstance;
    private final SystemPropertiesReader mSystemPropertiesReader;
    private EventBus mEventBus;
    private SimClientHelper mSimClientHelper;

    /**
     * Constructor not intended for direct use outside of the AlarmsEngine. This object should be obtained via the
     * getInstance method.
     * 
     * @param context The application context.
     */
    AlarmsEngine(Context context,
                 AlarmDBHelper alarmDBHelper,
                 IntentUtils intentUtils,
                 int countdownTimeSec,
                 int countdownTimeCorrectionSec,
                 boolean isSunriseSupported,
                 SystemPropertiesReader systemPropertiesReader,
                 EventBus eventBus) {
        // The singleton keeps the application context so it never holds on to a shorter-lived one.
        mContext = context.getApplicationContext();
        mDBHelper = alarmDBHelper;
        mIntentUtils = intentUtils;
        mCountdownTimeSec = countdownTimeSec;
        mCountdownTimeCorrectionSec = countdownTimeCorrectionSec;
        mIsSunriseSupported = isSunriseSupported;
        mSystemPropertiesReader = systemPropertiesReader;
        cachedPendingIntents = new HashMap<>();
        mEventBus = eventBus;
    }

    /**
     * Each schedule call appends, so an id can collect several intents until it is canceled.
     */
    private void addToCache(String notificationId, PendingIntent pi) {
        if (cachedPendingIntents.get(notificationId) == null) {
            cachedPendingIntents.put(notificationId, new ArrayList<PendingIntent>());
        }
        cachedPendingIntents.get(notificationId).add(pi);
    }

    /**
     * The next getInstance re-reads the configuration and builds an engine with an empty intent
     * cache.
     */
    public static synchronized void clearInstance() {
        sInstance = null;
    }

    /**
     * Returns whether the specified {@link TimedEvent} was created after the most recent reboot of the device
     *
     * @param timedEvent the {@link TimedEvent}
     * @return true if the {@link TimedEvent} was created after the most recent reboot of the device
     */
    private boolean createdAfterReboot(TimedEvent timedEvent) {
        // System.currentTimeMillis() minus elapsedRealtime() gives the wall-clock time of the last
        // boot. For example, now = 1 000 000 000 and elapsed = 600 000 puts boot at 999 400 000,
        // so an event created at 999 500 000 counts as created after reboot. Changing the wall
        // clock shifts this estimate.
        return timedEvent.getCreatedDate() > System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * Only the first call's context and DB helper are used; later arguments are ignored until
     * clearInstance. Missing config values default to 0, 0 and false.
     */
    public static synchronized AlarmsEngine getInstance(Context context, AlarmDBHelper alarmDBHelper) {
        if (sInstance == null) {
            final TypedArray a = context.obtainStyledAttributes(R.style.AlertConfig, R.styleable.AlertConfig);
            int countdownTimeSec = a.getInteger(R.styleable.AlertConfig_countdownTime, 0);
            int countdownTimeCorrectionSec = a.getInteger(R.styleable.AlertConfig_countdownTimeCorrection, 0);
            boolean isSunriseSupported = a.getBoolean(R.styleable.AlertConfig_sunriseSupported, false);
            a.recycle();
            sInstance = new AlarmsEngine(context,
                                         alarmDBHelper,
                                         ApplicationUtils.getIntentUtils(context),
                                         countdownTimeSec,
                                         countdownTimeCorrectionSec,
                                         isSunriseSupported,
                                         new SystemPropertiesReader(),
                                         EventBus.getDefault());
        }
        return sInstance;
    }

    private boolean isFireTv() {
        PackageManager pm = mContext.getPackageManager();
        return pm.hasSystemFeature("amazon.hardware.fire_tv");
    }

    private boolean isRinging(TimedEvent timedEvent) {
        return mDBHelper.isTimedEventRinging(timedEvent.getNotificationId());
    }

    /**
     * Sets the alarm for the pre-ringing action for a given {@link TimedEvent}, using defaults values as inputs.
     *
     * @param timedEvent The event for which to schedule pre-ring action
     * @param delayMillis How long before the event time the pre-ring action fires - if not positive, the action will
     *            be ignored
     */
    private void schedulePreRingingEvent(final TimedEvent timedEvent, long delayMillis) {
        schedulePreRingingEvent(timedEvent, delayMillis, false);
    }

    /**
     * A non-positive delay, or a trigger time at or before now, schedules nothing. The metric is
     * recorded only for alarm types. For example, an event at 07:00 with a 15-minute delay fires
     * at 06:45. No show intent is attached, and the pre-ring increment keeps it apart from the
     * ring pre-intent.
     */
    private void schedulePreRingingEvent(final TimedEvent timedEvent,
                                         long delayMillis,
                                         boolean isSunriseAlarmForAlarmEvent) {
        if (delayMillis <= 0) {
            Log.d(TAG, "invalid delay - not scheduling pre-ringing action");
            return;
        }
        long triggerTimeMillis = timedEvent.getTimeInMillisec() - delayMillis;
        if (triggerTimeMillis <= System.currentTimeMillis()) {
            Log.i(TAG, "Ignoring pre-ring event because trigger time is in the past");
            if (timedEvent.getType() == TimedEvent.EventType.ALARM
                    || timedEvent.getType() == TimedEvent.EventType.MUSIC_ALARM) {
                MetricsManager.getInstance().recordOccurrence(mContext, "alarms_engine_sunrise_trigger_time_in_past");
            }
            return;
        }
        Log.i(TAG, "Setting second android alarm for pre-ringing event: " + timedEvent.getNotificationId());
        setAlarmClockForTimedEvent(timedEvent,
                                   null,
                                   mIntentUtils.getPreRingingPendingIntent(mContext, timedEvent),
                                   triggerTimeMillis,
                                   ALERT_PRERING_PRE_INTENT_INCREMENT,
                                   isSunriseAlarmForAlarmEvent);
    }

    private void setAlarm(TimedEvent timedEvent, Intent intent) {
        PendingIntent pi = PendingIntent.getBroadcast(mContext,
                                                      ALARM_PENDING_INTENT_REQUEST_CODE,
                                                      intent,
                                                      PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerTimeMillis = timedEvent.getTimeInMillisec();
        setAlarmClockForTimedEvent(timedEvent,
                                   pi,
                                   mIntentUtils.getAlarmRingServicePendingIntent(mContext, timedEvent),
                                   triggerTimeMillis,
                                   ALERT_RING_PRE_INTENT_INCREMENT);
        // Sunrise is scheduled only after the main alarm is set, and never for a snoozed alarm. A
        // system property of 0 or less makes schedulePreRingingEvent skip it.
        if (mIsSunriseSupported) {
            if (timedEvent.isAlarmSnoozed()) {
                Log.i(TAG, "Ignoring sunrise alarm for snoozed event");
            } else {
                int sunriseDurationMinutes = mSystemPropertiesReader.getInt(TEST_SUNRISE_DURATION_MINUTES_KEY,
                                                                            DEFAULT_SUNRISE_DURATION_MINUTES);
                // For example, the default 15 minutes gives 900 000 ms before the trigger.
                long millis = TimeUnit.MINUTES.toMillis(sunriseDurationMinutes);
                schedulePreRingingEvent(timedEvent, millis, true);
            }
        }
    }

    private void setAlarmClockForTimedEvent(final TimedEvent timedEvent,
                                            PendingIntent showIntent,
                                            PendingIntent primaryIntent,
                                            long triggerTimeMillis,
                                            int requestCodeIncrement) {
        setAlarmClockForTimedEvent(timedEvent,
                                   showIntent,
                                   primaryIntent,
                                   triggerTimeMillis,
                                   requestCodeIncrement,
                                   false);
    }

    /**
     * Schedules two alarm clocks for one trigger. The pre-intent goes 30 s ahead, then the primary
     * intent goes at the trigger. Only the primary intent is cached. Pre-intents are canceled by
     * rebuilding them with the same request-code increment. The assets are updated after every
     * call, so an alarm with sunrise or a timer with a countdown updates them twice.
     */
    private void setAlarmClockForTimedEvent(final TimedEvent timedEvent,
                                            PendingIntent showIntent,
                                            PendingIntent primaryIntent,
                                            long triggerTimeMillis,
                                            int requestCodeIncrement,
                                            boolean isSunriseAlarmForAlarmEvent) {
        // Get current time
        long currentTime = System.currentTimeMillis();

        // Clamp the trigger time so it is never in the past.
        triggerTimeMillis = Math.max(currentTime, triggerTimeMillis);

        // Retrieve alarm manager
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Add another alarm clock 30 seconds before.
        setPrePendingIntent(timedEvent,
                            showIntent,
                            am,
                            triggerTimeMillis,
                            requestCodeIncrement,
                            isSunriseAlarmForAlarmEvent);
        am.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTimeMillis, showIntent), primaryIntent);

        addToCache(timedEvent.getNotificationId(), primaryIntent);

        mDBHelper.updateAssetsForTimedEvent(timedEvent);
    }

    private void setPrePendingIntent(final TimedEvent timedEvent,
                                     PendingIntent showIntent,
                                     AlarmManager am,
                                     long triggerTimeMillis,
                                     int requestCodeIncrement,
                                     boolean isSunriseAlarmForAlarmEvent) {

        // When the trigger was clamped to now, this pre time lies 30 s before now.
        long wakeupPreTime = triggerTimeMillis - WAKEUP_PRE_MILLIS;

        PendingIntent preRingingIntent =
                mIntentUtils.getAlarmRingServicePreIntent(mContext,
                                                          timedEvent,
                                                          requestCodeIncrement,
                                                          isSunriseAlarmForAlarmEvent);
        am.setAlarmClock(new AlarmManager.AlarmClockInfo(wakeupPreTime, showIntent), preRingingIntent);
    }

    private void setReminder(TimedEvent timedEvent, Intent intent) {
        PendingIntent pi = PendingIntent.getBroadcast(mContext,
                                                      REMINDER_PENDING_INTENT_REQUEST_CODE,
                                                      intent,
                                                      PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerTimeMillis = timedEvent.getTimeInMillisec();
        PendingIntent primaryIntent = mIntentUtils.getAlarmRingServicePendingIntent(mContext, timedEvent);
        setAlarmClockForTimedEvent(timedEvent, pi, primaryIntent, triggerTimeMillis, ALERT_RING_PRE_INTENT_INCREMENT);
    }

    private void setTimer(TimedEvent timedEvent, Intent intent) {
        PendingIntent pi = PendingIntent.getBroadcast(mContext,
                                                      TIMER_PENDING_INTENT_REQUEST_CODE,
                                                      intent,
                                                      PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerTimeMillis = timedEvent.getTimeInMillisec();
        PendingIntent primaryIntent = mIntentUtils.getAlarmRingServicePendingIntent(mContext, timedEvent);
        setAlarmClockForTimedEvent(timedEvent, pi, primaryIntent, triggerTimeMillis, ALERT_RING_PRE_INTENT_INCREMENT);
        // The correction is added to the configured countdown. For example, 10 + 2 = 12 s puts the
        // pre-ring 12 000 ms before the trigger. With both left at the default 0, no pre-ring is
        // scheduled.
        int countDownTimeSec = mCountdownTimeSec + mCountdownTimeCorrectionSec;
        long millis = TimeUnit.SECONDS.toMillis(countDownTimeSec);
        schedulePreRingingEvent(timedEvent, millis);
    }

    /**
     * Cancels an existing Android Alarm for the given event.
     *
     * @param timedEvent The event that needs to be canceled
     */
    @Override
    public void cancelAndroidAlarm(TimedEvent timedEvent) {
        if (timedEvent == null) {
            Log.wtf(TAG, "Cannot cancel an android alarm on a null timed event");
            return;
        }

        String notificationId = timedEvent.getNotificationId();
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        List<PendingIntent> pendingIntents = cachedPendingIntents.get(notificationId);

        // With no cache entry, the primary intents (ring and pre-ring) are rebuilt. A fresh
        // instance starts with an empty cache, so this path is taken there.
        if (pendingIntents == null) {
            am.cancel(mIntentUtils.getAlarmRingServicePendingIntent(mContext, timedEvent));
            am.cancel(mIntentUtils.getPreRingingPendingIntent(mContext, timedEvent));
        } else {
            // The entry is removed before canceling, so a second cancel for the same id takes the
            // uncached path.
            cachedPendingIntents.remove(notificationId);
            for (PendingIntent primaryIntent : pendingIntents) {
                am.cancel(primaryIntent);
            }
        }

        // These increments must match the ones used when scheduling. Otherwise the rebuilt
        // pre-intents will not match the scheduled ones.
        getAndCancelPreIntent(am, timedEvent, ALERT_PRERING_PRE_INTENT_INCREMENT);

        getAndCancelPreIntent(am, timedEvent, ALERT_RING_PRE_INTENT_INCREMENT);

        Log.d(TAG, "Canceled android alarm for event: " + notificationId);
    }

    /**
     * Not supported by this engine.
     *
     * @return Always false.
     */
    @Override
    public boolean deleteCurrentEvent() {
        return false;
    }

    /**
     * Deletes all RetainedTimedEvents.
     */
    @Override
    public void deleteSavedStopNotices() {
        mDBHelper.deleteAllRetainedTimedEvents();
    }

    /**
     * Deletes a TimedEvent.
     *
     * @param notificationId The ID of the TimedEvent to be deleted
     * @return The deleted TimedEvent, or null if no such TimedEvent existed or it could not be deleted
     */
    @Override
    public TimedEvent deleteTimedEvent(String notificationId) {
        Log.i(TAG, String.format("deleteTimedEvent for %s", notificationId));
        TimedEvent timedEvent = mDBHelper.getTimedEvent(notificationId);

        if (timedEvent != null) {
            // The alarm is canceled before the DB delete, so a failed delete still leaves the
            // event unscheduled and returns null.
            cancelAndroidAlarm(timedEvent);
            final boolean deleted = mDBHelper.deleteTimedEvent(timedEvent.getNotificationId());

            // The offline cancel is saved whether or not the delete succeeded. Observers are
            // notified only on success.
            if (!AlarmUtils.isAlexaConnected(mContext)) {
                /* capture canceled events when offline */
                mDBHelper.saveOfflineCancelledTimedEvent(timedEvent);
            }

            if (!deleted) {
                Log.e(TAG, "Unable to delete timed event");
                return null;
            }
            ExternalAgent.getInstance().notifyAlertStateChange(mContext, AlertState.DELETED, timedEvent);
            ExternalAgent.getInstance().updateContentObserversForTimedEventType(timedEvent.getType(), mContext);
            Log.i(TAG, LogUtils.getDeleteEventLogStatement(timedEvent));
            Log.i(TAG,
                  LogUtils.getEventCountLogStatement(timedEvent,
                                                     mDBHelper.getAllTimedEventsByType(timedEvent.getType()).size()));
            return timedEvent;
        } else {
            Log.i(TAG, "Failed to delete event. Event not found on device: " + notificationId);
            return null;
        }
    }

    /**
     * Retrieves all events. This includes all types of recurring and not-recurring events.
     *
     * @return List of all events.
     */
    @Override
    public List<TimedEvent> getAllEvents() {
        return mDBHelper.getAllTimedEvents();
    }

    /**
     * Retrieves all recurring and non-recurring events of a particular event type.
     *
     * @param eventType Type of the event which would be returned.
     * @return ArrayList of all events of that type.
     */
    public ArrayList<TimedEvent> getAllEventsByType(TimedEvent.EventType eventType) {
        return mDBHelper.getAllEventsByType(eventType);
    }

    /**
     * The requestCode argument is the increment, not a full request code. A null pre-intent is
     * skipped.
     */
    public void getAndCancelPreIntent(AlarmManager am, TimedEvent timedEvent, int requestCode) {
        PendingIntent preIntent = mIntentUtils.getAlarmRingServicePreIntent(mContext, timedEvent, requestCode);
        if (preIntent != null) {
            am.cancel(preIntent);
        }
    }

    /**
     * Not supported by this engine.
     *
     * @return Always null.
     */
    @Override
    public TimedEvent getCurrentEvent() {
        return null;
    }

    /**
     * Retrieves a timed event using eventId
     */
    @Override
    public TimedEvent getEventById(String eventId) {
        return mDBHelper.getTimedEvent(eventId);
    }

    /**
     * Retrieves all events based on the event type provided
     */
    @Override
    public Cursor getEventsByType(TimedEvent.EventType eventType) {
        return mDBHelper.getEventByType(eventType);
    }

    /**
     * Retrieves all timed events for a specific status.
     *
     * @return List of TimedEvents, or null if the status is null.
     */
    @Override
    public List<TimedEvent> getEventsForStatus(TimedEvent.EventStatus eventStatus) {
        if (eventStatus == null) {
            Log.wtf(TAG, "EventStatus is null.");
            return null;
        }
        return mDBHelper.getTimedEventsByStatus(eventStatus.name());
    }

    public IntentUtils getIntentUtils() {
        return mIntentUtils;
    }

    /**
     * Retrieves all recurring events of the specified type.
     *
     * @param type The type of the event which would be returned.
     * @return ArrayList of events of the specified type.
     */
    @Override
    public ArrayList<TimedEvent> getListOfEventsByType(TimedEvent.EventType type) {
        return mDBHelper.getListOfEventsByType(type);
    }

    /**
     * Retrieves all recurring events of the specified type including expired events.
     *
     * @param type The type of the event which would be returned.
     * @return ArrayList of events of the specified type.
     */
    @Deprecated
    public ArrayList<TimedEvent> getListOfEventsByTypeIncludingStaleRecurringEvent(TimedEvent.EventType type) {
        return mDBHelper.getAllEventsByType(type);
    }

    /**
     * Retrieves a ringing event, preferring a foreground one.
     *
     * @return TimedEvent in ringing state, or null if none.
     */
    @Override
    public TimedEvent getRingingAlert() {

        // check for foreground ringing alert
        List<TimedEvent> timedEvents =
                mDBHelper.getTimedEventsByLocalTimedEventState(TimedEventState.FOREGROUND_RINGING);

        // if none found, check for background ringing alert
        if (timedEvents.size() == 0) {
            timedEvents = mDBHelper.getTimedEventsByLocalTimedEventState(TimedEventState.BACKGROUND_RINGING);
        }

        // When both states have rows, a foreground event is returned. Within one state, the first
        // row the DB helper returns wins.
        return timedEvents.isEmpty() ? null : timedEvents.get(0);
    }

    /**
     * Retrieves all RetainedTimedEvents.
     *
     * @return List of saved RetainedTimedEvents
     */
    @Override
    public List<RetainedTimedEvent> getSavedStopNotices() {
        return mDBHelper.getAllRetainedTimedEvents();
    }

    @Override
    public double getScaledAlarmVolume() {
        // -1 marks that no context was available. Otherwise the result is the alarm stream ratio,
        // for example 4 / 8 = 0.5.
        double scaledVolume = -1;

        if (mContext != null) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            scaledVolume = (double) streamVolume / (double) streamMaxVolume;
            Log.d(TAG,
                  "alarm volume: " + streamVolume + ", maxVolume: " + streamMaxVolume + ", scaled: " + scaledVolume);

        }
        return scaledVolume;
    }

    @Override
    public SimClientHelper getSimClientHelper() {
        // Created lazily on first use and then reused.
        if (mSimClientHelper == null) {
            mSimClientHelper = ApplicationUtils.getSimClientHelper(mContext);
        }
        return mSimClientHelper;
    }

    /**
     * Not supported by this engine.
     *
     * @return Always false.
     */
    @Override
    public boolean isPlayingEvent() {
        return false;
    }

    /**
     * Not supported by this engine; does nothing.
     *
     * @param bestEffortWhenOffline ignored
     */
    @Override
    public void moveExpiredEventsForLaterStopNotice(final boolean bestEffortWhenOffline) {

    }

    /**
     * Restores Android Alarms from the DB
     */
    @Override
    public void restoreAndroidAlarmsFromDB() {
        // Events at or after now minus RING_AFTER_REBOOT_WINDOW are rescheduled. Past ones inside
        // the window get clamped to now when set. Older non-recurring events are deleted and
        // reported as stopped. Older recurring events are neither rescheduled nor deleted here.
        List<TimedEvent> allTimedEvents = getAllEvents();
        long currentTime = System.currentTimeMillis();
        long minimumTimeThreshold = currentTime - AlarmConstants.RING_AFTER_REBOOT_WINDOW;
        Log.d(TAG, "restoreAndroidAlarmsFromDB currentTime: " + currentTime);
        for (TimedEvent timedEvent : allTimedEvents) {
            String notificationId = timedEvent.getNotificationId();

            Log.d(TAG,
                  "restoreAndroidAlarmsFromDB event.getTimeInMillisec(): " + timedEvent.getTimeInMillisec());
            if (minimumTimeThreshold <= timedEvent.getTimeInMillisec()) {
                /*
                 * If the event was ringing, delete it from the DB and post a stop event, unless it was created
                 * after the most recent reboot, in which case it is skipped.
                 */
                if (isRinging(timedEvent)) {
                    if (createdAfterReboot(timedEvent)) {
                        Log.i(TAG,
                              "Ignoring event created after reboot for notification ID: "
                                      + LogUtils.sanitizeInput(timedEvent.getNotificationId()));
                        continue;
                    }
                    Log.i(TAG,
                          "Deleting DB entry and sending AlarmStopped event for notification: "
                                  + LogUtils.sanitizeInput(timedEvent.getNotificationId()));
                    // Deleting also cancels the event's Android alarm before the stop event is
                    // posted.
                    deleteTimedEvent(timedEvent.getNotificationId());
                    mEventBus.post(new NotificationStoppedEvent(timedEvent.getFullId(),
                                                                true,
                                                                timedEvent.getTimeInISO8601()));
                    continue;
                }
                Log.i(TAG,
                      "restoreAndroidAlarmsFromDB setting alarm with notificationId: "
                              + LogUtils.sanitizeInput(notificationId));
                setAndroidAlarm(timedEvent);
            } else if (!timedEvent.isRecurringAlarm()) {
                Log.i(TAG,
                      "restoreAndroidAlarmsFromDB cancelling and deleting expired alarm with notificationId: "
                              + LogUtils.sanitizeInput(notificationId));
                MetricsManager.MetadataHelper eventMetadata = new MetricMetadataBuilder(mContext)
                        .getNotificationCanceledMetadata(timedEvent, "TriggerTimeInThePast");

                // For example, a timer yields "NotificationCanceled.TIMER".
                String metricName =
                        String.format("%s.%s", "NotificationCanceled",
                                      timedEvent.getType());
                MetricsManager.getInstance().recordAlertReliabilityMetrics(mContext.getApplicationContext(),
                                                                           metricName,
                                                                           eventMetadata);
                deleteTimedEvent(timedEvent.getNotificationId());
                mEventBus.post(new NotificationStoppedEvent(timedEvent.getFullId(),
                                                            true,
                                                            timedEvent.getTimeInISO8601()));
            }
        }
    }

    /**
     * Not supported by this engine.
     *
     * @param notificationId notification id of the stopped event
     * @param timestamp ISO-8601 timestamp of the stopped event
     * @return Always false.
     */
    @Override
    public boolean retainEventForLaterStopNotice(final String notificationId,
                                                 final String timestamp) {
        return false;
    }

    /**
     * Sets an Android Alarm for the given event.
     *
     * @param timedEvent The event that needs to set in Android Alarm.
     */
    @Override
    public void setAndroidAlarm(TimedEvent timedEvent) {
        if (timedEvent == null) {
            Log.wtf(TAG, "Cannot set an android alarm on a null timed event");
            return;
        }

        // This broadcast becomes the show intent of the alarm clock. Only alarms, timers and
        // reminders attach it.
        Intent intent = new Intent();
        intent.setAction("amazon.alarms.ALARM_ICON_CLICK_ACTION");
        intent.putExtra("eventType", timedEvent.getType());

        // From Android O on, target this package explicitly instead of sending an implicit broadcast.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setPackage(mContext.getPackageName());
        }

        Log.d(TAG, "Setting Android Alarm for event: " + timedEvent.getNotificationId());
        switch (timedEvent.getType()) {
            case ALARM:
            case MUSIC_ALARM:
                setAlarm(timedEvent, intent);
                break;
            case TIMER:
                setTimer(timedEvent, intent);
                break;
            case REMINDER:
            case GEO_LOCATION_REMINDER:
            case TMW_REMINDER:
                setReminder(timedEvent, intent);
                break;
            default:
                // Other types get no show intent, no pre-ring and no sunrise, only the primary and
                // 30 s pre alarm clocks.
                PendingIntent pi = null;
                long triggerTimeMillis = timedEvent.getTimeInMillisec();
                PendingIntent primaryIntent =
                        mIntentUtils.getAlarmRingServicePendingIntent(mContext, timedEvent);
                setAlarmClockForTimedEvent(timedEvent,
                                           pi,
                                           primaryIntent,
                                           triggerTimeMillis,
                                           ALERT_RING_PRE_INTENT_INCREMENT);
                break;
        }
    }

    /**
     * Saves and sets an Android Alarm for a given event.
     *
     * @param timedEvent The event that needs to be saved and set in Android Alarm.
     * @return True if the event was successfully scheduled or an expired stored copy was removed, false otherwise.
     */
    @Override
    public boolean setEvent(TimedEvent timedEvent) {
        // A null event throws here. New events are saved, and existing ones are updated in place.
        TimedEvent oldTimedEvent = mDBHelper.getTimedEvent(timedEvent.getNotificationId());

        if (oldTimedEvent == null) {
            if (!mDBHelper.saveTimedEvent(timedEvent)) {
                Log.wtf(TAG, "Failed to set event on device: " + timedEvent.getNotificationId());
                MetricsManager.getInstance().recordOccurrence(mContext, "alarms_engine_set_failure_counter");
                return false;
            }
        } else {
            // An expired stored copy is deleted and reported as stopped instead of being
            // rescheduled, and the call still returns true.
            if (oldTimedEvent.isExpired()) {
                String notificationId = timedEvent.getNotificationId();
                Log.w(TAG,
                      "setEvent cancelling expired alarm with notificationId: "
                              + LogUtils.sanitizeInput(notificationId));
                deleteTimedEvent(oldTimedEvent.getNotificationId());
                mEventBus.post(new NotificationStoppedEvent(oldTimedEvent.getFullId(),
                                                            true,
                                                            oldTimedEvent.getTimeInISO8601()));

                return true;
            }
            int numberOfRowsUpdated = mDBHelper.updateTimedEventFromAVS(timedEvent);

            // Exactly one row must change. Zero or several rows leave the old alarm in place and
            // return false.
            if (numberOfRowsUpdated != 1) {
                Log.wtf(TAG, "Failed to update event from AVS on device: " + timedEvent.getNotificationId());
                MetricsManager.getInstance().recordOccurrence(mContext, "alarms_engine_avs_update_failure_counter");
                return false;
            }
            // Cancel the existing Android Alarm if the event already exists on the device and will be overwritten
            cancelAndroidAlarm(oldTimedEvent);
        }
        // Scheduling happens after the DB write, because setAlarmClockForTimedEvent updates the
        // stored assets for this event.
        setAndroidAlarm(timedEvent);
        ExternalAgent.getInstance().updateContentObserversForTimedEventType(timedEvent.getType(), mContext);
        FileStorageManager.saveAssets(mContext, timedEvent);
        Log.i(TAG, LogUtils.getSetEventLogStatement(timedEvent));
        Log.i(TAG,
              LogUtils.getEventCountLogStatement(timedEvent,
                                                 mDBHelper.getAllTimedEventsByType(timedEvent.getType()).size()));
        return true;
    }

    public void setIntentUtils(IntentUtils iu) {
        this.mIntentUtils = iu;
    }

    @Override
    public void setNextRecurringAlarm(TimedEvent timedEvent) {
        if (timedEvent == null) {
            Log.wtf(TAG, "Cannot set next recurring alarm on a null timed event");
            return;
        }

        // Only events with a recurring pattern can advance. Others are logged and left unchanged.
        if (TextUtils.isEmpty(timedEvent.getRecurringPattern())) {
            Log.wtf(TAG, "Can not set next Alarm on event type:" + timedEvent.getType()
                    + ". Only Recurring Alarms are supported");
            return;
        }

        // The next date is computed in the device's current default time zone.
        DateTimeZone timeZone = DateTimeZone.forID(TimeZone.getDefault().getID());
        String originalTime = timedEvent.getOriginalTime();

        // Fall back to the trigger time when no original time is stored.
        LocalTime originalTimeToUseAsOriginal = (TextUtils.isEmpty(originalTime)) ?
                                        new LocalTime(timedEvent.getTimeInMillisec(), timeZone) :
                                        LocalTime.parse(originalTime);

        org.joda.time.DateTime nowZoned = org.joda.time.DateTime.now(timeZone);

        DaySchedule daySchedule = new DaySchedule(timedEvent.getRecurringPattern());

        // The next occurrence comes from the day pattern, the original time and the current time,
        // so missed occurrences are skipped rather than replayed.
        org.joda.time.DateTime nextDate = daySchedule.nextDateAt(originalTimeToUseAsOriginal, timeZone, nowZoned);

        // The ISO string and the millisecond time both come from the same nextDate, so the two
        // stored forms stay consistent.
        timedEvent.setTimeInISO8601(DATE_FORMATTER.print(nextDate));
        timedEvent.setTimeInMillisec(nextDate.getMillis());

        // update the local timed event state to stopped before updating the timed event.
        TimedEvent savedTimedEvent = mDBHelper.getTimedEvent(timedEvent.getNotificationId());
        boolean successfullyUpdatedState = mDBHelper.updateLocalTimedEventState(savedTimedEvent,
                                                                                TimedEventState.STOPPED);
        // A failed state update is logged and counted, but the event is still rescheduled.
        if (!successfullyUpdatedState) {
            Log.wtf(TAG,
                    "Failed to update local timed event state on device for next recurring alarm event: "
                            + timedEvent.getNotificationId());
            MetricsManager.getInstance().recordOccurrence(mContext,
                                                          "alarms_engine_local_app_update_failure_counter");
        }

        // The event already exists, so setEvent takes the update path and cancels the previous
        // Android alarms before setting the new time.
        setEvent(timedEvent);
    }

    /**
     * Updates an existing event with asset data, as returned from the NotificationsApp.
     * @param timedEvent The asset data to be saved.
     *
     * @return True if the event was successfully updated, false otherwise.
     */
    @Override
    public boolean updateEventWithNotificationsAppData(TimedEvent timedEvent) {

        TimedEvent oldTimedEvent = mDBHelper.getTimedEvent(timedEvent.getNotificationId());
        if (oldTimedEvent == null) {
            Log.w(TAG,
                    "Failed to update with NotificationsApp data. Event not found on device: "
                            + timedEvent.getNotificationId());
            return false;
        }
        // The stored id is copied onto the incoming event before the comparison and the update.
        timedEvent.setNotificationId(oldTimedEvent.getNotificationId());

        Log.d(TAG, "old event: " + oldTimedEvent.toString());
        Log.d(TAG, "new event: " + timedEvent.toString());

        // Identical data causes no write. False here cannot be told apart from "not found" or a
        // failed update.
        if (oldTimedEvent.equals(timedEvent)) {
            Log.d(TAG,
                    timedEvent.getNotificationId() + " is functionally identical"
                            + " to the event we already have."
                            + " Don't update with NotificationsApp data.");
            return false;
        }

        int numberOfRowsUpdated = mDBHelper.updateTimedEventFromSpeechlet(timedEvent);

        // Exactly one row must change; any other count is treated as failure.
        if (numberOfRowsUpdated != 1) {
            Log.wtf(TAG,
                    "Failed to update with NotificationsApp data"
                            + " on device for event: " + timedEvent.getNotificationId());
            MetricsManager.getInstance().recordOccurrence(mContext,
                                                          "alarms_engine_local_app_update_failure_counter");
            return false;
        }
        Log.i(TAG, LogUtils.getUpdateEventLogStatement(timedEvent));
        return true;
    }
}
