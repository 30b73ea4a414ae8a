/*
 * Reacts to alert state changes. On creation it refreshes the notification for the event's type.
 * On foreground ringing it records a ring metric and shows a ringing screen or toast. On dismiss,
 * snooze or delete it cancels the voice notification. The create and stop paths both reload all
 * events of that type from AlarmDBHelper, pass them to the type's notification controller and
 * broadcast the same list locally. The public constructor wires the shared instances, while the
 * package-private one takes each dependency directly.
 */
package com.amazon.tv.alexaalerts.receiver;

import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.amazon.alerts.receiver.AlertState;
import com.amazon.alerts.receiver.AlertStateReceiver;
import com.amazon.tv.alexaalerts.MetricsHelper;
import com.amazon.tv.alexaalerts.MinervaMetricsHelper;
import com.amazon.tv.alexaalerts.alarms.AlarmRingingActivity;
import com.amazon.tv.alexaalerts.reminders.LbrRingingActivity;
import com.amazon.tv.alexaalerts.reminders.ReminderRingingActivity;
import com.amazon.tv.alexaalerts.timedevents.notifications.INotificationController;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationEventType;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationUtils;
import com.amazon.tv.alexaalerts.timers.TimerRingingActivity;
import com.amazon.tv.alexaalerts.util.FeatureAccessCheckerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

/** Receives alerts state changes and does appropriate actions. */
public class AlertStateChangeReceiver extends AlertStateReceiver {
    private static final String TAG = "FTAA_AlertStateReceiver";

    private final EventBus mEventBus;
    private final Context mContext;
    private final AlarmDBHelper mAlarmDBHelper;
    private final DependencyFactory mDependencyFactory;

    /* Improved Reminders */
    private final FeatureAccessCheckerUtil mFeatureAccessCheckerUtil;

    public AlertStateChangeReceiver(Context context) {
        this(
                context,
                EventBus.getDefault(),
                new DependencyFactory(),
                AlarmDBHelper.getInstance(context),
                new FeatureAccessCheckerUtil());
    }

    AlertStateChangeReceiver(
            Context context,
            EventBus eventBus,
            DependencyFactory dependencyFactory,
            AlarmDBHelper alarmDBHelper,
            FeatureAccessCheckerUtil featureAccessCheckerUtil) {
        mContext = context;
        mEventBus = eventBus;
        mDependencyFactory = dependencyFactory;
        mAlarmDBHelper = alarmDBHelper;
        mFeatureAccessCheckerUtil = featureAccessCheckerUtil;
    }

    @Override
    public void onAlertStateChange(Context context, AlertState state, TimedEvent timedEvent) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "onAlertStateChange to " + state.toString());
        }

        // States other than the five handled here are only logged, at debug level.
        switch (state) {
            case CREATED:
                onAlertCreated(context, timedEvent);
                break;
            case FOREGROUND_RINGING:
                onRingingStateChange(context, timedEvent);
                break;
            case DISMISSED:
            case SNOOZED:
            case DELETED:
                onRingingStopped(context, timedEvent);
                break;
            default:
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Alert state not yet supported." + state);
                }
                break;
        }
    }

    private void onAlertCreated(Context context, TimedEvent timedEvent) {
        TimedEvent.EventType eventType = timedEvent.getType();
        INotificationController notificationController =
                NotificationUtils.getControllerByType(eventType, context);
        ArrayList<TimedEvent> timedEvents = mAlarmDBHelper.getAllEventsByType(eventType);
        // An empty list (the event already gone) has no latest event; Collections.max would throw.
        TimedEvent latestSetEvent = timedEvents.isEmpty() ? null : getLatestSetEvent(timedEvents);
        // The event passed as the one just set is the most recently created event of the type, not
        // necessarily timedEvent; for example, created dates 100, 250 and 180 pick the 250 event.
        notificationController.handleEvent(NotificationEventType.SET, timedEvents, latestSetEvent);
        sendRefreshListBroadcast(context, timedEvent, timedEvents);
    }

    /**
     * Sends the full list for the type within the app process; receivers read it under
     * "timedEventList", with the type's toString under "eventType".
     */
    void sendRefreshListBroadcast(
            Context context, TimedEvent timedEvent, ArrayList<TimedEvent> timedEvents) {
        LocalBroadcastManager localBroadcastManager = mDependencyFactory.getLocalBroadcastManager(context);
        Intent refreshIntent = new Intent("com.amazon.tv.alexaalerts.action.ACTION_REFRESH_LIST");
        refreshIntent.putParcelableArrayListExtra("timedEventList", timedEvents);
        refreshIntent.putExtra("eventType", timedEvent.getType().toString());
        localBroadcastManager.sendBroadcast(refreshIntent);
    }

    private void onRingingStateChange(Context context, TimedEvent timedEvent) {
        String eventType;

        // This branch picks both the metric name and the ringing activity class. A geo-location
        // reminder gets LbrRingingActivity and any other reminder gets ReminderRingingActivity. An
        // event of none of the three kinds returns before any metric or UI.
        if (timedEvent.isAlarm()) {
            logMetrics(TimedEvent.EventType.ALARM.name(), "RING");
            eventType = AlarmRingingActivity.class.getCanonicalName();
        } else if (timedEvent.isTimer()) {
            logMetrics(TimedEvent.EventType.TIMER.name(), "RING");
            eventType = TimerRingingActivity.class.getCanonicalName();
        } else if (timedEvent.isReminder()) {
            logMetrics(TimedEvent.EventType.REMINDER.name(), "RING");
            eventType = (timedEvent.getType() == TimedEvent.EventType.GEO_LOCATION_REMINDER
                    ? LbrRingingActivity.class : ReminderRingingActivity.class).getCanonicalName();
        } else {
            Log.w(TAG, "Unsupported event type, no way to handle ringing.");
            return;
        }

        // Metrics are already recorded at this point, so a reminder shown as a toast still counts
        // as a ring. With the improved-reminders feature, a reminder rings as a RINGING toast
        // through its notification controller, and the activity class chosen above is not used.
        if (timedEvent.isReminder()
                && mFeatureAccessCheckerUtil.hasAccessToImprovedRemindersRingingFeature()) {
            INotificationController reminderController =
                    NotificationUtils.getControllerByType(timedEvent.getType(), context);
            reminderController.handleToastEvent(NotificationEventType.RINGING, timedEvent);
        } else {
            Intent ringIntent = new Intent();
            ringIntent.putExtra("timed_event", timedEvent);
            ringIntent.setComponent(new ComponentName(context.getPackageName(), eventType));
            // Starting an activity from a context that is not an Activity requires a new task, so
            // the flag is set whatever mContext is.
            ringIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(ringIntent);
        }
    }

    /** Records a ring occurrence for the given event type. */
    void logMetrics(String eventType, String action) {
        // For ADAU
        MetricsManager.getInstance()
                .recordOccurrence(
                        mContext.getApplicationContext(),
                        eventType + "_" + action,
                        MetricsHelper.getAppVersionMetadata(mContext));

        // For minerva
        MinervaMetricsHelper.recordMinervaMetricEvent(
                mContext,
                "vmdlh1yn",
                "cj78/2/02330400",
                "ringEventCount",
                "ringEventType",
                eventType);
    }

    private void onRingingStopped(Context context, TimedEvent timedEvent) {
        TimedEvent.EventType eventType = timedEvent.getType();
        INotificationController notificationController =
                NotificationUtils.getControllerByType(eventType, context);
        ArrayList<TimedEvent> timedEvents = mAlarmDBHelper.getAllEventsByType(eventType);
        // Every stop state (dismissed, snoozed or deleted) is handled the same way: CANCEL_VOICE
        // with null as the latest event, while the reloaded list still drives the notification.
        notificationController.handleEvent(NotificationEventType.CANCEL_VOICE, timedEvents, null);
        sendRefreshListBroadcast(context, timedEvent, timedEvents);
    }

    /**
     * Returns the event with the largest created date.
     */
    private static TimedEvent getLatestSetEvent(Collection<TimedEvent> collection) {
        return Collections.max(
                collection,
                new Comparator<TimedEvent>() {
                    @Override
                    public int compare(TimedEvent timedEvent1, TimedEvent timedEvent2) {
                        // Long.compareTo keeps the order correct for any pair of dates, whereas
                        // subtracting two longs and casting to int could flip the sign.
                        return Long.valueOf(timedEvent1.getCreatedDate())
                                .compareTo(Long.valueOf(timedEvent2.getCreatedDate()));
                    }
                });
    }

    /**
     * Wraps the static LocalBroadcastManager lookup so that the package-private constructor can be
     * given a replacement.
     */
    static class DependencyFactory {
        LocalBroadcastManager getLocalBroadcastManager(Context context) {
            return LocalBroadcastManager.getInstance(context);
        }
    }
}
