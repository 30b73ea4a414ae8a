/*
 * Turns alert events posted on a greenrobot EventBus into side effects on the alarm database, the
 * alarms engine, Android alarms, broadcasts, metrics and the outgoing result events sent through
 * SimManager. Each @Subscribe handler validates its event, looks up the affected TimedEvent and
 * then calls shared private helpers; stopRinging, dismissAlertLocally and the set/delete helpers
 * carry most of the logic. The ringing alert is found through the engine first and falls back to
 * mCurrentlyRingingEvent, which is set when foreground ringing starts and cleared whenever
 * stopRinging runs. Handlers only fire once init has registered this object on the bus, which
 * happens through initStateMachine on the singleton or through the package-private constructor.
 * destroyStateMachine undoes the registration.
 */
package amazon.alexa.alerts.fsm;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.engine.IAlarmsEngine;
import amazon.alexa.alerts.events.directiveEvents.DeleteNotificationDirectiveEvent;
import amazon.alexa.alerts.events.directiveEvents.DeleteNotificationsDirectiveEvent;
import amazon.alexa.alerts.events.directiveEvents.ListNotificationsDirectiveEvent;
import amazon.alexa.alerts.events.directiveEvents.SetNotificationDirectiveEvent;
import amazon.alexa.alerts.events.directiveEvents.ShowNotificationDirectiveEvent;
import amazon.alexa.alerts.external.ExternalAgent;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimedEventState;
import amazon.alexa.alerts.model.localEvents.AudioPlayerStoppedEvent;
import amazon.alexa.alerts.model.localEvents.PreRingingStartedEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventCanceledLocallyEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventDismissedLocallyEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventInstanceCanceledLocallyEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventLocalCommandSnoozeEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventLocalCommandStopEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventOutOfRingingWindowEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventRingingInForegroundEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventRingingTimeoutEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventSnoozedLocallyEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventStoredInDBEvent;
import amazon.alexa.alerts.recurrence.NextInstanceScheduler;
import amazon.alexa.alerts.retry.NotificationStoppedEvent;
import amazon.alexa.alerts.retry.RetryScheduler;
import amazon.alexa.alerts.service.SimManager;
import amazon.alexa.alerts.utils.AlarmConstants;
import amazon.alexa.alerts.utils.AlarmUtils;
import amazon.alexa.alerts.utils.IntentUtils;
import amazon.alexa.alerts.utils.TimeUtils;

import android.content.Context;
import android.util.Log;

import com.amazon.alerts.api.model.AlarmActionSource;
import com.amazon.alerts.receiver.AlertState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The state machine for the alerts package. This class is a proxy that
 * decides if, when, and how to handle different events.
 *
 * This class is expected to minimize its own logic and to rely on other
 * classes to execute logic.
 */

public class AlertsStateMachine {
    private static final String TAG = LogUtils.getLogTag(AlertsStateMachine.class);
    /**
     * Lazily created by getInstance with the empty constructor, so it has no dependencies until
     * initStateMachine is called on it.
     */
    private static AlertsStateMachine sInstance;

    private Context mContext;
    private AlarmDBHelper mDBHelper;
    private IAlarmsEngine mAlarmsEngine;
    private EventBus mEventBus;
    private ExternalAgent mExternalAgent;
    private IntentUtils mIntentUtils;
    private MetricsManager mMetricsManager;
    private NextInstanceScheduler mNextInstanceScheduler;
    private TimeUtils mTimeUtils;
    private DependencyFactory mDependencyFactory;
    private RetryScheduler mRetryScheduler;

    /**
     * Cached copy of the alert that last reported foreground ringing; getRingingAlert and the
     * local snooze handler fall back to it when the engine reports nothing, and stopRinging resets
     * it to null.
     */
    private TimedEvent mCurrentlyRingingEvent;

    /**
     * Leaves every dependency null; any handler or destroyStateMachine called before
     * initStateMachine would dereference a null field.
     */
    private AlertsStateMachine() {
        // Nothing to do.
    }

    /**
     * Builds a ready instance from caller-supplied dependencies and, through init, registers it on
     * the given bus straight away. It skips the retry scheduler setup and cached-event replay that
     * initStateMachine performs.
     */
    AlertsStateMachine(final Context context,
                       final AlarmDBHelper dbHelper,
                       final AlarmsEngine alarmsEngine,
                       final EventBus eventBus,
                       final ExternalAgent externalAgent,
                       final IntentUtils intentUtils,
                       final MetricsManager metricsManager,
                       final NextInstanceScheduler nextInstanceScheduler,
                       final TimeUtils timeUtils,
                       final DependencyFactory dependencyFactory,
                       final RetryScheduler retryScheduler) {
        init(context, dbHelper, alarmsEngine, eventBus, externalAgent, intentUtils, metricsManager,
                nextInstanceScheduler, timeUtils, dependencyFactory, retryScheduler);
    }

    /**
     * The canceled result goes out before the lookup, so it is sent even for an ID that is not on
     * the device. The engine's delete reports the DELETED state change.
     */
    private void cancelAlertLocally(final String notificationID) {
        // Reporting first means the cancel result reaches the cloud side even when the lookup
        // below finds nothing and the method returns early.
        SimManager.sendAlarmCanceled(mAlarmsEngine, notificationID);

        final TimedEvent eventToBeCanceled = mAlarmsEngine.getEventById(notificationID);
        if (eventToBeCanceled == null) {
            Log.i(TAG, "ID to be canceled does not exist on device: " + notificationID);
            return;
        }
        Log.i(TAG, String.format("Canceling event for id: %s", notificationID));

        mAlarmsEngine.deleteTimedEvent(notificationID);
    }

    /**
     * Deletes every listed ID and returns true only if no exception escaped the loop. IDs not on
     * the device are tolerated: their lookup yields null, handleRingingForDeleteFromCloud ignores
     * null, and a null delete result is simply not recorded.
     */
    private boolean deleteNotifications(final List<String> eventIds) {
        boolean wasSuccessful;
        // Holds every event actually removed so far, so a failure part-way can put them back; for
        // IDs [a, b, c] with an exception on c, a and b are re-stored.
        final List<TimedEvent> previousEvents = new ArrayList<>();

        try {
            // Delete all events. Don't fail if the event does not exist.
            // This is necessary to recover from an exception mid-process.
            TimedEvent eventToDelete;
            for (final String notificationId : eventIds) {
                eventToDelete = mAlarmsEngine.getEventById(notificationId);
                // Ringing is stopped, or the pending Android alarm canceled, before the row
                // disappears, while the event data is still available.
                handleRingingForDeleteFromCloud(eventToDelete);
                final TimedEvent deletedEvent = mAlarmsEngine.deleteTimedEvent(notificationId);
                if (deletedEvent != null) {
                    previousEvents.add(deletedEvent);
                }
            }
            wasSuccessful = true;
        } catch (final Exception ex) {
            // Restore previous events.
            try {
                // Only the database contents are restored; ringing already stopped and alarms
                // already canceled for those events are not brought back.
                for (final TimedEvent previousEvent : previousEvents) {
                    mAlarmsEngine.setEvent(previousEvent);
                }
            } catch (final Exception ex2) {
                Log.wtf(TAG, "Failed to process delete all, AND failed reinsert.", ex2);
            }
            Log.wtf(TAG, "Caught an error processing delete all.", ex);
            wasSuccessful = false;
        }

        return wasSuccessful;
    }

    /**
     * Common logic for dismissing an alert that is ringing.
     */
    private void dismissAlertLocally(final TimedEvent timedEventToDismiss) {
        // onStop is true here, so the NotificationStoppedEvent posted by stopRinging marks this as
        // a stop rather than a snooze or a cloud deletion.
        stopRinging(timedEventToDismiss, AlertState.DISMISSED, true);
        // Recurring alerts get their following occurrence scheduled after ringing has been stopped
        // and the state written as STOPPED.
        scheduleNextInstance(timedEventToDismiss);
        notifyContentObservers(timedEventToDismiss);
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; the returned object is
     * inert until initStateMachine runs.
     */
    public static synchronized AlertsStateMachine getInstance() {
        if (sInstance == null) {
            sInstance = new AlertsStateMachine();
        }
        return sInstance;
    }

    /**
     * Prefers the engine's view of what is ringing and only uses the cached mCurrentlyRingingEvent
     * when the engine returns null; the result can still be null when neither source knows a
     * ringing alert.
     */
    private TimedEvent getRingingAlert() {
        final TimedEvent timedEvent = mAlarmsEngine.getRingingAlert();
        return timedEvent == null ? mCurrentlyRingingEvent : timedEvent;
    }

    /**
     * Returns whether the caller should go on to cancel and re-arm the Android alarm. On update, a
     * ringing copy is snoozed first and old assets removed, and success requires exactly one
     * updated row, so 0 rows (gone meanwhile) or more than 1 both report failure; on insert the
     * save result is returned as is.
     */
    private boolean handleDBLogicForSetNotification(final TimedEvent eventForSetAlert, final boolean shouldUpdate) {
        boolean shouldCancelAndSetAndroidAlarm = true;
        if (shouldUpdate) {
            handleRingingForSetNotification(eventForSetAlert);
            mDBHelper.deleteAssets(eventForSetAlert.getNotificationId(), true);
            int executed = mDBHelper.updateTimedEventFromAVS(eventForSetAlert);
            if (executed != 1) {
                shouldCancelAndSetAndroidAlarm = false;
            }
        } else {
            shouldCancelAndSetAndroidAlarm = mDBHelper.saveTimedEvent(eventForSetAlert);
        }
        return shouldCancelAndSetAndroidAlarm;
    }

    /**
     * Null-safe so deleteNotifications can pass IDs that are not stored. A ringing event is
     * stopped as DISMISSED with onStop false; otherwise only its scheduled Android alarm is
     * canceled and the delete-notification broadcast and external notice are sent, which
     * stopRinging already does in its own way for the ringing case.
     */
    private void handleRingingForDeleteFromCloud(final TimedEvent eventToBeDeleted) {
        if (eventToBeDeleted == null) {
            return;
        }

        final String notificationId = eventToBeDeleted.getNotificationId();

        if (mDBHelper.isTimedEventRinging(notificationId)) {
            stopRinging(eventToBeDeleted, AlertState.DISMISSED, false);
        } else {
            mAlarmsEngine.cancelAndroidAlarm(eventToBeDeleted);
            mIntentUtils.sendDeleteNotificationBroadcast(mContext, eventToBeDeleted);
            mExternalAgent.notifyDeleteNotification(mContext, eventToBeDeleted);
        }
    }

    /**
     * An alert that is ringing when the cloud replaces it is treated as snoozed, not dismissed,
     * and announced with the ALERT_SNOOZED secondary broadcast; reminders also bump their own
     * snooze counter.
     */
    private void handleRingingForSetNotification(final TimedEvent eventForSetAlert) {
        if (mDBHelper.isTimedEventRinging(eventForSetAlert.getNotificationId())) {
            Log.i(TAG, "Stopping ringing alarm due to SetNotification directive for id: "
                    + eventForSetAlert.getNotificationId());
            mMetricsManager.recordOccurrence(mContext, "stop_alert_on_set_notification");
            stopRinging(eventForSetAlert, AlertState.SNOOZED, false);
            mIntentUtils.sendSecondaryBroadcast(mContext, eventForSetAlert, "amazon.alexa.alerts.secondary.ALERT_SNOOZED");
            if (eventForSetAlert.isReminder()) {
                mMetricsManager.recordOccurrence(mContext, "reminder_snoozed_count");
            }
        }
    }

    private void init(final Context context,
                      final AlarmDBHelper dbHelper,
                      final AlarmsEngine alarmsEngine,
                      final EventBus eventBus,
                      final ExternalAgent externalAgent,
                      final IntentUtils intentUtils,
                      final MetricsManager metricsManager,
                      final NextInstanceScheduler nextInstanceScheduler,
                      final TimeUtils timeUtils,
                      final DependencyFactory dependencyFactory,
                      final RetryScheduler retryScheduler) {
        mContext = context;
        mDBHelper = dbHelper;
        mAlarmsEngine = alarmsEngine;
        mEventBus = eventBus;
        mEventBus.register(this);
        mExternalAgent = externalAgent;
        mIntentUtils = intentUtils;
        mMetricsManager = metricsManager;
        mNextInstanceScheduler = nextInstanceScheduler;
        mTimeUtils = timeUtils;
        mDependencyFactory = dependencyFactory;
        mRetryScheduler = retryScheduler;
    }

    /**
     * Both type checks accept null and answer false, so callers can pass a lookup result without a
     * separate null test.
     */
    private boolean isAlarm(TimedEvent timedEvent) {
        return timedEvent != null && timedEvent.getType() == TimedEvent.EventType.ALARM;
    }

    private boolean isTimer(TimedEvent timedEvent) {
        return timedEvent != null && timedEvent.getType() == TimedEvent.EventType.TIMER;
    }

    private void notifyContentObservers(final TimedEvent timedEvent) {
        mExternalAgent.updateContentObserversForTimedEventType(timedEvent.getType(), mContext);
    }

    /**
     * Delegates to NextInstanceScheduler, which was built with the same engine and database helper
     * this class uses.
     */
    private void scheduleNextInstance(final TimedEvent timedEvent) {
        Log.d(TAG, "Scheduling Next Instance");
        mNextInstanceScheduler.scheduleNextInstance(timedEvent);
    }

    // Every action source currently stops ringing.
    private boolean shouldStopRinging(final String notificationId, final AlarmActionSource alarmActionSource) {
        if (AlarmActionSource.TIMEOUT_ACTION == alarmActionSource) {
        } else if (AlarmActionSource.INTERRUPTION_ACTION == alarmActionSource) {
        } else {
        }
        return true;
    }

    /**
     * Performs the full stop sequence: external state change to toState, delayed stop-ringing
     * broadcast and delete notice, clearing the cache, writing STOPPED to the database, posting
     * NotificationStoppedEvent for the retry side, then releasing audio focus and removing the
     * ringing timeout. eventToStop must be non-null; onStop is passed through unchanged into the
     * posted event.
     */
    private void stopRinging(final TimedEvent eventToStop, final AlertState toState, final boolean onStop) {
        mExternalAgent.notifyAlertStateChange(mContext, toState, eventToStop);
        mIntentUtils.sendStopRingingBroadcast(mContext, eventToStop, AlarmConstants.RINGING_QUEUE_DELAY_IN_MILLISECONDS);
        mExternalAgent.notifyDeleteNotification(mContext, eventToStop, AlarmConstants.RINGING_QUEUE_DELAY_IN_MILLISECONDS);
        // Cleared unconditionally, even when eventToStop is not the cached alert.
        mCurrentlyRingingEvent = null;
        Log.i(TAG, String.format("stopRinging for %s", eventToStop.getNotificationId()));
        //sync the state change back to DB
        mDBHelper.updateLocalTimedEventState(eventToStop, TimedEventState.STOPPED);
        mEventBus.post(new NotificationStoppedEvent(eventToStop.getFullId(), onStop, eventToStop.getTimeInISO8601()));

        // Pairs with the setAlertAudioFocus call made when foreground ringing starts.
        SimManager.releaseAlertAudioFocus(mAlarmsEngine.getSimClientHelper());
        // Removing the timeout stops a later TimedEventRingingTimeoutEvent from arriving for an
        // alert that has already stopped.
        mIntentUtils.deleteAlertRingingTimeout(mContext, eventToStop);
    }

    /**
     * Uninitialize the state machine.
     */
    public void destroyStateMachine() {
        Log.i(TAG, "Destroying state machine");
        // After this no handler receives events; fields are kept, so initStateMachine can register
        // the same instance again.
        mEventBus.unregister(this);
        mRetryScheduler.destroy();
    }

    /**
     * Initialize the state machine.
     */
    public void initStateMachine(final Context context) {
        Log.i(TAG, "Initializing state machine");
        // Real dependencies come from their singletons, with fresh helper objects, and replace
        // anything set before, including an IntentUtils injected through setIntentUtils.
        final AlarmDBHelper dbHelper = AlarmDBHelper.getInstance(context);
        final AlarmsEngine alarmsEngine = AlarmsEngine.getInstance(context, dbHelper);
        init(context, dbHelper, alarmsEngine, EventBus.getDefault(),
                ExternalAgent.getInstance(), new IntentUtils(), MetricsManager.getInstance(),
                new NextInstanceScheduler(alarmsEngine, dbHelper), new TimeUtils(), new DependencyFactory(),
                RetryScheduler.getInstance());
        // The retry scheduler is initialized before any cached replay is requested from it.
        mRetryScheduler.initRetryScheduler(context);
        // Cached notification events are only replayed while Alexa is connected; offline they stay
        // cached for a later attempt.
        if (mDependencyFactory.isAlexaConnected(context)) {
            //check if there are any pending retries scheduled
            mRetryScheduler.scheduleCachedNotificationEvents();
        }
    }

    @Subscribe
    public void onAudioPlayerStoppedEvent(final AudioPlayerStoppedEvent audioPlayerStoppedEvent) {
        Log.i(TAG, "Received AudioPlayerStoppedEvent event");

        // Any stop of the audio player is applied to whatever alert is currently ringing,
        // whichever source reports it.
        final TimedEvent ringingAlert = getRingingAlert();

        if (ringingAlert == null) {
            Log.wtf(TAG, "Received AudioPlayer.Stop broadcast but no alert is ringing.");
            return;
        }

        // Same sequence as dismissAlertLocally, applied to the alert found above.
        stopRinging(ringingAlert, AlertState.DISMISSED, true);
        scheduleNextInstance(ringingAlert);
        notifyContentObservers(ringingAlert);
    }

    @Subscribe
    public void onDeleteNotificationDirectiveEvent(
            final DeleteNotificationDirectiveEvent deleteNotificationDirectiveEvent) {
        final String notificationId = deleteNotificationDirectiveEvent.getNotificationId();
        Log.i(TAG, "Received onDeleteNotificationDirective event for id: " + notificationId);

        // A null ID returns before the metrics timer starts and before any result event is sent.
        if (notificationId == null) {
            Log.wtf(TAG, "Invalid notification ID in DeleteNotification directive");
            return;
        }

        mMetricsManager.startTimer(mContext, "timer_delete_alarm_directive_to_db");

        final TimedEvent timedEventInDb = mDBHelper.getTimedEvent(notificationId);
        // Starts as true, so an ID absent from the database is reported as a successful deletion.
        boolean wasSuccessful = true;
        if (timedEventInDb != null) {
            handleRingingForDeleteFromCloud(timedEventInDb);
            SimManager.updateDeviceContext(mAlarmsEngine);
            // Success here depends only on the engine returning the deleted event.
            wasSuccessful = mAlarmsEngine.deleteTimedEvent(notificationId) != null;
        }
        SimManager.sendDeleteNotificationResultEvent(mAlarmsEngine, notificationId, wasSuccessful);

        mMetricsManager.stopTimer(mContext, "timer_delete_alarm_directive_to_db");
    }

    @Subscribe
    public void onDeleteNotificationsDirectiveEvent(
            final DeleteNotificationsDirectiveEvent deleteNotificationsDirectiveEvent) {
        Log.i(TAG, "Received DeleteNotificationsDirectiveEvent event");

        final List<String> ids = deleteNotificationsDirectiveEvent.getTimedEventIds();
        // A null list returns without sending a NotificationsDeleted result; an empty list instead
        // passes through as a success with nothing deleted.
        if (ids == null) {
            // No events to delete.
            Log.wtf(TAG, "No event IDs present for DeleteNotifications directive");
            return;
        }

        final boolean wasSuccessful = deleteNotifications(ids);
        if (wasSuccessful) {
            // DELETED_EVENT is announced once for the whole batch, and only when the batch
            // completed without an exception.
            mExternalAgent.notifyAlertStateChange(mContext, AlertState.DELETED_EVENT);
        }

        Log.i(TAG, "DELETE_NOTIFICATIONS succeeded ? " + wasSuccessful);
        // Records 0 for success and 1 for failure, so summing the values counts failed batches.
        mMetricsManager.recordValue(
                mContext, "alarm_delete_notifications_failure", wasSuccessful ? 0L : 1L);

        // Echoes every requested ID, including ones that were not on the device.
        SimManager.sendNotificationsDeleted(mAlarmsEngine, wasSuccessful, ids.toArray(new String[0]));
    }

    @Subscribe
    public void onListNotificationsDirectiveEvent(final ListNotificationsDirectiveEvent listNotificationsDirectiveEvent) {
        Log.i(TAG, "Received ListNotificationsDirectiveEvent event");

        // The finally block runs on the null-list return and on exceptions too, so the device
        // context is always refreshed and the timer started here always stopped.
        try {
            mMetricsManager.startTimer(mContext, "timer_handle_list_events_directive_to_db");

            final List<TimedEvent> timedEvents = listNotificationsDirectiveEvent.getTimedEventList();
            if (timedEvents == null) {
                Log.wtf(TAG, "attempted to sync, but no timed events list sent");
                return;
            }

            if (timedEvents.isEmpty()) {
                Log.d(TAG, "no alerts to sync");
            }

            for (TimedEvent timedEvent : timedEvents) {
                Log.d(TAG, "ListNotifications syncing timed event: " + timedEvent.getNotificationId());

                // if update succeeds and the reminder is already snoozed then update the content observers
                if (mAlarmsEngine.updateEventWithNotificationsAppData(timedEvent) && timedEvent.isReminderSnoozed()) {
                    notifyContentObservers(timedEvent);
                }
            }
        } finally {
            SimManager.updateDeviceContext(mAlarmsEngine);

            mMetricsManager.stopTimer(mContext, "timer_handle_list_events_directive_to_db");
        }
    }

    @Subscribe
    public void onPreRingingStartedEvent(final PreRingingStartedEvent preRingingStartedEvent) {
        final TimedEvent timedEvent = preRingingStartedEvent.getTimedEvent();
        if (timedEvent == null) {
            Log.wtf(TAG, "TimedEvent cannot be null in PreRingingStarted event");
            return;
        }

        Log.i(TAG, "Received pre-ringing started event for: " + timedEvent.getNotificationId());
        // Only the external agent hears of pre-ringing; no database state or cached ringing event
        // changes.
        mExternalAgent.notifyAlertStateChange(mContext, AlertState.PRE_RINGING, timedEvent);
    }

    @Subscribe
    public void onSetNotificationDirectiveEvent(final SetNotificationDirectiveEvent setNotificationDirectiveEvent) {
        Log.i(TAG, "Received SetNotification event");

        mMetricsManager.startTimer(mContext, "timer_set_alarm_directive_to_db");

        // The directive's event is used without a null check, so a null event fails on the lookup
        // below.
        final TimedEvent eventToSet = setNotificationDirectiveEvent.getTimedEvent();
        // The previously stored event, if any, is the old alarm to cancel
        final TimedEvent timedEventInDb = mDBHelper.getTimedEvent(eventToSet.getNotificationId());
        // An existing stored copy selects the update path; none selects an insert.
        final boolean shouldUpdate = timedEventInDb != null;
        final boolean wasSuccessful = handleDBLogicForSetNotification(eventToSet, shouldUpdate);

        if (wasSuccessful) {
            // Posted only after the database write succeeded, carrying whether it was an update.
            mEventBus.post(new TimedEventStoredInDBEvent(eventToSet, shouldUpdate));
            if (shouldUpdate) {
                // On update the old schedule is canceled first and the previous stored copy's
                // delete broadcast and notice sent, then the new Android alarm is armed below.
                mAlarmsEngine.cancelAndroidAlarm(eventToSet);
                if (timedEventInDb != null) {
                    mIntentUtils.sendDeleteNotificationBroadcast(mContext, timedEventInDb);
                    mExternalAgent.notifyDeleteNotification(mContext, timedEventInDb);
                }
            }
            mAlarmsEngine.setAndroidAlarm(eventToSet);
            SimManager.updateDeviceContext(mAlarmsEngine);
            notifyContentObservers(eventToSet);
            mExternalAgent.notifyAlertStateChange(mContext, AlertState.CREATED, eventToSet);
        } else {
            Log.wtf(TAG, "Failed to set alert with id: "
                    + eventToSet.getNotificationId());
        }

        // Sent on success and failure alike, identified by full ID rather than the plain
        // notification ID.
        SimManager.sendSetNotificationResultEvent(mAlarmsEngine, eventToSet.getFullId(), wasSuccessful);

        mMetricsManager.stopTimer(mContext, "timer_set_alarm_directive_to_db");
    }

    @Subscribe
    public void onShowNotificationDirectiveEvent(final ShowNotificationDirectiveEvent event) {
        final TimedEvent showNotificationDirectiveTimedEvent = event.getTimedEvent();
        final boolean isInitiatedByVui = event.isInitiatedByVui();
        final boolean isSuppressDisplay = event.isSuppressDisplay();
        if (showNotificationDirectiveTimedEvent == null) {
            Log.wtf(TAG, "Cannot handle a null timed event from ShowNotificationDirectiveEvent.");
            return;
        }

        Log.i(TAG, String.format("Received ShowNotificationDirectiveEvent event with " +
                        "NotificationID: %s, isInitiatedByVui: %s, isSuppressDisplay: %s",
                showNotificationDirectiveTimedEvent.getNotificationId(),
                isInitiatedByVui,
                isSuppressDisplay));
        // A ringing alert replaced by ShowNotification is stopped as SNOOZED with onStop false,
        // before the timed section begins, so the timer covers only the sync.
        if (mDBHelper.isTimedEventRinging(showNotificationDirectiveTimedEvent.getNotificationId())) {
            Log.i(TAG, "Stopping ringing due to ShowNotification");
            stopRinging(showNotificationDirectiveTimedEvent, AlertState.SNOOZED, false);
            mMetricsManager.recordOccurrence(mContext, "show_notification_stopped_ringing");
        }

        mMetricsManager.startTimer(mContext, "timer_show_alarm_directive_to_db");
        Log.i(TAG, "ShowNotification syncing event: " +
                showNotificationDirectiveTimedEvent.getType() + " " +
                showNotificationDirectiveTimedEvent.getNotificationId());

        if (mAlarmsEngine.updateEventWithNotificationsAppData(showNotificationDirectiveTimedEvent) &&
                showNotificationDirectiveTimedEvent.isSnoozed()) {
            // Observers are notified only if the event is snoozed.
            notifyContentObservers(showNotificationDirectiveTimedEvent);
        }
        // The VUI snooze notice requires both a voice-initiated directive and a display that is
        // not suppressed; any other combination sends nothing.
        if (!isSuppressDisplay && isInitiatedByVui) {
            mExternalAgent.notifyVUISnoozed(mContext, showNotificationDirectiveTimedEvent);
        }

        mMetricsManager.stopTimer(mContext, "timer_show_alarm_directive_to_db");
    }

    @Subscribe
    public void onTimedEventCanceledLocallyEvent(final TimedEventCanceledLocallyEvent timedEventCanceledLocallyEvent) {
        final String notificationID = timedEventCanceledLocallyEvent.getNotificationID();
        Log.i(TAG, String.format("Received TimedEventCanceledLocally event for id: %s", notificationID));

        mMetricsManager.recordOccurrence(mContext, "swipe_cancel_count");

        final TimedEvent ringingAlert = getRingingAlert();

        // Only a ringing alert with the same ID is dismissed first, which also schedules its next
        // instance before cancelAlertLocally deletes it.
        if (ringingAlert != null && ringingAlert.getNotificationId().equals(notificationID)) {
            Log.i(TAG, "Alert is ringing, stop alert before cancel.");
            dismissAlertLocally(ringingAlert);
        }
        cancelAlertLocally(notificationID);
    }

    @Subscribe
    public void onTimedEventDismissedLocallyEvent(final TimedEventDismissedLocallyEvent
                                                          timedEventDismissedLocallyEvent) {
        final String notificationID = timedEventDismissedLocallyEvent.getNotificationID();
        // When the ID is unknown, the dismiss falls back to whatever alert is ringing, which may
        // carry a different ID.
        TimedEvent eventToDismiss = mAlarmsEngine.getEventById(notificationID);

        if (eventToDismiss == null) {
            eventToDismiss = getRingingAlert();
        }

        if (eventToDismiss == null) {
            Log.w(TAG, String.format("Dismissed notification ID: %s does not exist on device.",
                    notificationID));
            return;
        }

        Log.i(TAG, String.format("Received TimedEventDismissedLocally event for id: %s with action source: %s",
                eventToDismiss.getNotificationId(),
                timedEventDismissedLocallyEvent.getActionSource()));

        // shouldStopRinging returns true for every action source, so the dismiss proceeds once an
        // event has been found.
        if (!shouldStopRinging(eventToDismiss.getNotificationId(), timedEventDismissedLocallyEvent.getActionSource())) {
            Log.i(TAG, "Dismiss arrived too early. Ignoring.");
            return;
        }
        dismissAlertLocally(eventToDismiss);
    }

    @Subscribe
    public void onTimedEventInstanceCanceledLocallyEvent(final TimedEventInstanceCanceledLocallyEvent
                                                                 timedEventInstanceCanceledLocallyEvent) {
        final String notificationID = timedEventInstanceCanceledLocallyEvent.getNotificationID();
        Log.i(TAG, String.format("Received TimedEventInstanceCanceledLocally event for id: %s",
                notificationID));

        final TimedEvent eventToBeCanceled = mAlarmsEngine.getEventById(notificationID);
        if (eventToBeCanceled == null) {
            Log.i(TAG, "ID for instance to be canceled does not exist on device: " + notificationID);
            return;
        }
        // Timers and reminders are left untouched by instance cancellation.
        if (!isAlarm(eventToBeCanceled)) {
            Log.w(TAG, "Instance deletion is supported only for alarms.");
            return;
        }

        final TimedEvent ringingAlert = getRingingAlert();

        // A ringing instance is dismissed first so ringing stops and the next occurrence is
        // scheduled before the event is deleted.
        if (ringingAlert != null && ringingAlert.getNotificationId().equals(notificationID)) {
            Log.i(TAG, "Alert is ringing, stop alarm before cancel.");
            dismissAlertLocally(ringingAlert);
        }

        Log.i(TAG, String.format("Canceling next instance for id: %s", notificationID));
        mAlarmsEngine.deleteTimedEvent(notificationID);

        // Reported only after the deletion was attempted; the early returns above send nothing.
        SimManager.sendNotificationInstanceCanceled(mAlarmsEngine, notificationID);
        mMetricsManager.recordOccurrence(mContext, "touch_cancel_occurrence_count");
    }

    @Subscribe
    public void onTimedEventLocalCommandSnoozeEvent(final TimedEventLocalCommandSnoozeEvent timedEventLocalCommandSnoozeEvent) {
        Log.i(TAG, "Received TimedEventLocalCommandSnoozeEvent event");
        final TimedEvent ringingAlert = getRingingAlert();

        if (ringingAlert == null) {
            Log.d(TAG, "Received local command snooze but no alert is ringing.");
            return;
        }
        // Snooze by local command applies to alarms only; other types ringing are left alone.
        if (!isAlarm(ringingAlert)) {
            Log.d(TAG, String.format("Local command snooze is for alarms only. Notification ID: %s, Type: %s",
                    ringingAlert.getNotificationId(),
                    ringingAlert.getType().toString()));
            return;
        }

        mMetricsManager.recordOccurrence(mContext, "local_command_snooze_count");
        // Offline, the device snoozes locally: stop as SNOOZED, persist SNOOZED status and
        // broadcast it. Online, ringing is not touched here and only the snooze event below goes
        // out.
        if (!mDependencyFactory.isAlexaConnected(mContext)) {
            stopRinging(ringingAlert, AlertState.SNOOZED, false);
            ringingAlert.setEventStatus(TimedEvent.EventStatus.SNOOZED);
            mDBHelper.updateTimedEvent(ringingAlert);

            mIntentUtils.sendSecondaryBroadcast(mContext, ringingAlert, "amazon.alexa.alerts.secondary.ALERT_SNOOZED");
        }
        // Sent whether or not Alexa is connected.
        SimManager.sendAlarmSnoozed(mAlarmsEngine, ringingAlert.getNotificationId());
    }

    @Subscribe
    public void onTimedEventLocalCommandStopEvent(TimedEventLocalCommandStopEvent timedEventLocalCommandStopEvent) {
        Log.i(TAG, "Received TimedEventLocalCommandStopEvent event");
        final TimedEvent ringingAlert = getRingingAlert();

        if (ringingAlert == null) {
            Log.d(TAG, "Received local command stop but no alert is ringing.");
            return;
        }
        // Stop by local command covers alarms and timers; any other type is ignored.
        if (!isAlarm(ringingAlert) && !isTimer(ringingAlert)) {
            Log.d(TAG, String.format("Local command stop is for timers and alarms only. Notification ID: %s, Type: %s",
                    ringingAlert.getNotificationId(),
                    ringingAlert.getType().toString()));
            return;
        }

        mMetricsManager.recordOccurrence(mContext, "local_command_stop_count");
        dismissAlertLocally(ringingAlert);
    }

    @Subscribe
    public void onTimedEventOutOfRingingWindowEvent(final TimedEventOutOfRingingWindowEvent
                                                            timedEventOutOfRingingWindowEvent) {
        Log.i(TAG, "Received TimedEventOutOfRingingWindowEvent event");

        final TimedEvent timedEvent = timedEventOutOfRingingWindowEvent.getTimedEvent();
        if (timedEvent == null) {
            Log.wtf(TAG, "cannot handle with a null timed event");
            return;
        }

        // Unlike stopRinging, this path sends no external state change or stop broadcast, releases
        // no audio focus and leaves mCurrentlyRingingEvent as it is; it only records STOPPED,
        // posts the stop and moves on to the next instance.
        Log.i(TAG, "Notification ID: " + timedEvent.getNotificationId());
        //sync the state change back to DB
        mDBHelper.updateLocalTimedEventState(timedEvent, TimedEventState.STOPPED);
        // onStop is true, so the retry side treats leaving the ringing window like a stop.
        mEventBus.post(new NotificationStoppedEvent(timedEvent.getFullId(), true, timedEvent.getTimeInISO8601()));
        scheduleNextInstance(timedEvent);
        notifyContentObservers(timedEvent);
    }

    @Subscribe
    public void onTimedEventRingingTimeoutEvent(final TimedEventRingingTimeoutEvent timedEventRingingTimeoutEvent) {
        final String notificationID = timedEventRingingTimeoutEvent.getNotificationID();
        Log.i(TAG, String.format("Received TimedEventRingingTimeoutEvent event with notificationID = %s", notificationID));

        // The timeout is honored only for an event that still exists and, per the database, is in
        // a ringing state.
        final TimedEvent ringingAlert = mAlarmsEngine.getEventById(timedEventRingingTimeoutEvent.getNotificationID());
        if (ringingAlert == null) {
            Log.e(TAG, String.format("Ringing alert timeout for notificationId=%s but no such alert exists.", notificationID));
            mMetricsManager.recordOccurrence(mContext, "alert_timeout_failed_no_alert");
            return;
        }

        final List<TimedEvent> foregroundRingingTimedEvents =
                mDBHelper.getTimedEventsByLocalTimedEventState(TimedEventState.FOREGROUND_RINGING);
        final List<TimedEvent> backgroundRingingTimedEvents =
                mDBHelper.getTimedEventsByLocalTimedEventState(TimedEventState.BACKGROUND_RINGING);
        // Membership uses the lists' contains, so it depends on TimedEvent equality; an event that
        // has already stopped fails this check and is not dismissed again.
        if (!foregroundRingingTimedEvents.contains(ringingAlert)
                && !backgroundRingingTimedEvents.contains(ringingAlert)) {
            Log.e(TAG, String.format("Notification ID=%s being timed out is neither in state " +
                    "FOREGROUND_RINGING nor BACKGROUND_RINGING", notificationID));
            mMetricsManager.recordOccurrence(mContext, "alert_timeout_failed_alert_not_ringing");
            return;
        }

        mMetricsManager.recordOccurrence(mContext, "alert_timeout_success");
        dismissAlertLocally(ringingAlert);
    }

    @Subscribe
    public void onTimedEventSnoozedLocallyEvent(final TimedEventSnoozedLocallyEvent timedEventSnoozedLocallyEvent) {
        final String notificationID = timedEventSnoozedLocallyEvent.getNotificationID();
        TimedEvent eventToSnooze = mAlarmsEngine.getEventById(notificationID);
        // Falls back straight to the cached ringing event rather than getRingingAlert, so an
        // engine-reported ringing alert is not consulted here.
        if (eventToSnooze == null) {
            if (mCurrentlyRingingEvent == null) {
                Log.w(TAG, String.format("Snoozed notification ID: %s does not exist on device.",
                        notificationID));
                return;
            }

            eventToSnooze = mCurrentlyRingingEvent;
        }

        if (!isAlarm(eventToSnooze)) {
            Log.w(TAG, "Local snooze is supported only for alarms.");
            return;
        }

        Log.i(TAG, String.format("Received TimedEventSnoozedLocallyEvent event for id: %s with action source: %s",
                eventToSnooze.getNotificationId(),
                timedEventSnoozedLocallyEvent.getActionSource()));


        mMetricsManager.startTimer(mContext, "timer_ring_snooze_directive_to_db");
        // stopRinging writes STOPPED as the local state first; the SNOOZED status is then set on
        // the same object and written with a full update.
        stopRinging(eventToSnooze, AlertState.SNOOZED, false);
        eventToSnooze.setEventStatus(TimedEvent.EventStatus.SNOOZED);
        mDBHelper.updateTimedEvent(eventToSnooze);

        mIntentUtils.sendSecondaryBroadcast(mContext, eventToSnooze, "amazon.alexa.alerts.secondary.ALERT_SNOOZED");
        SimManager.sendAlarmSnoozed(mAlarmsEngine, eventToSnooze.getNotificationId());
        mMetricsManager.stopTimer(mContext, "timer_ring_snooze_directive_to_db");
    }

    @Subscribe
    public void onTimedEventStartedRingingInForegroundEvent(
            final TimedEventRingingInForegroundEvent timedEventRingingInForegroundEvent) {
        final TimedEvent timedEvent = timedEventRingingInForegroundEvent.getTimedEvent();
        if (timedEvent == null) {
            Log.wtf(TAG, "TimedEvent cannot be null in TimedEventRingingInForeground event");
            return;
        }

        // Cached before the database write so getRingingAlert can return it even if the engine
        // does not yet report it ringing.
        mCurrentlyRingingEvent = timedEvent;
        String fullId = timedEvent.getFullId();
        String timeInISO8601 = timedEvent.getTimeInISO8601();
        Log.i(TAG, "Received ringing started event for: " + fullId);
        //update the RingTimedEvent state in DB once we see its ringing in foreground
        timedEvent.setLocalTimedEventState(TimedEventState.FOREGROUND_RINGING);
        mDBHelper.updateTimedEvent(timedEvent);
        // Audio focus taken here is released in stopRinging, so each foreground start should
        // eventually be followed by a stop.
        SimManager.setAlertAudioFocus(mAlarmsEngine.getSimClientHelper());
        // Started and entered-foreground are reported together with the same full ID and time.
        SimManager.sendAlarmStarted(mAlarmsEngine, fullId, timeInISO8601);
        SimManager.sendAlarmEnteredForeground(mAlarmsEngine, fullId, timeInISO8601);
        mIntentUtils.sendSecondaryBroadcast(mContext, timedEvent, "amazon.alexa.alerts.secondary.ALERT_RINGING_START");
        mExternalAgent.notifyAlertStateChange(mContext, AlertState.FOREGROUND_RINGING, timedEvent);
    }

    /**
     * Method to inject the IntentUtils used by the state machine.
     * @param intentUtils Intent utilities
     */
    public void setIntentUtils(final IntentUtils intentUtils) {
        // Later handler calls use the new instance; a later initStateMachine call overwrites it
        // with a fresh IntentUtils.
        mIntentUtils = intentUtils;
    }

    /**
     * Wraps the static connectivity check in an instance method so another DependencyFactory can
     * be passed through the package-private constructor.
     */
    static class DependencyFactory {
        boolean isAlexaConnected(final Context context) {
            return AlarmUtils.isAlexaConnected(context);
        }
    }
}
