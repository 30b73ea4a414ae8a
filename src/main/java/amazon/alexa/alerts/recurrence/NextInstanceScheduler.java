package amazon.alexa.alerts.recurrence;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.IAlarmsEngine;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimedEventState;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.schedule.weekday.DaySchedule;

import org.a.a.b_2;
import org.a.a.e.a_2;
import org.a.a.f_2;
import org.a.a.n;

/**
 * This class schedules the next instance of a recurring alarm.
 */
public final class NextInstanceScheduler {
    private static final String TAG = LogUtils.getLogTag(NextInstanceScheduler.class);
    private static final String TRIGGER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss+ssss";
    private IAlarmsEngine mAlarmsEngine;
    private AlarmDBHelper mAlarmDBHelper;

    /**
     * Both collaborators are used later without further checks, so both are required here.
     */
    public NextInstanceScheduler(IAlarmsEngine alarmsEngine,
                                 AlarmDBHelper alarmDBHelper) {
        if (alarmsEngine == null || alarmDBHelper == null) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }

        this.mAlarmsEngine = alarmsEngine;
        this.mAlarmDBHelper = alarmDBHelper;
    }

    /**
     * This method formats the trigger time of the next instance of an alarm being scheduled.
     *
     * @param moment The next trigger time of the alarm to be formatted in ISO8601 format.
     * @return The next trigger time in ISO8601 format.
     */
    private String formatTriggerTime(b_2 moment) {
        return a_2.a(TRIGGER_TIME_FORMAT).a(moment);
    }

    /**
     * This method performs the reschedule operation based on the recurrence of the alarm.
     * If alarm has an ISO8601 recurring pattern or an "rRule" associated it handles the case accordingly.
     */
    private b_2 getNextInstance(TimedEvent timedEvent) {
        b_2 nextInstanceTime = null;
        // A pending trigger time wins over any recurrence, so a recurring alarm that has not fired
        // yet keeps its current time. A recurring pattern is checked before recurrence rules.
        if (isTriggerTimeInFuture(timedEvent)) {
            nextInstanceTime = b_2.a(timedEvent.getTimeInISO8601());
        } else if (hasISO8601Recurrence(timedEvent)) {
            nextInstanceTime = getNextInstanceForISORecurrence(timedEvent);
        } else if (hasRruleRecurrence(timedEvent)) {
            nextInstanceTime = getNextInstanceForRruleRecurrence(timedEvent);
        } else {
            // A null result makes scheduleNextInstance delete the alarm.
            Log.i(TAG, "Doesn't have any recurrence associated. Returning null.");
        }
        return nextInstanceTime;
    }

    /**
     * Returns the next scheduled time for an alarm that has
     * an ISO8601 Repeat rule associated with it.
     */
    private b_2 getNextInstanceForISORecurrence(TimedEvent timedEvent) {
        Log.d(TAG, "Recurrence Pattern: " + timedEvent.getRecurringPattern());

        final DaySchedule daySchedule = new DaySchedule(timedEvent.getRecurringPattern());
        final f_2 currentZone = f_2.a();
        final n instant;
        // The stored original time, when present, anchors the pattern. Otherwise the current
        // trigger time in milliseconds, read in currentZone, is used.
        if (!TextUtils.isEmpty(timedEvent.getOriginalTime())) {
            instant = n.a(timedEvent.getOriginalTime());
        } else {
            instant = new n(timedEvent.getTimeInMillisec(), currentZone);
        }
        b_2 nextInstanceTime = daySchedule.nextDateAt(instant, currentZone, b_2.a());

        Log.d(TAG, "Next instance in the series will trigger at: " + nextInstanceTime);

        return nextInstanceTime;
    }

    /**
     * Returns the next scheduled time for an alarm that has
     * an RRule recurrence associated with it.
     */
    private b_2 getNextInstanceForRruleRecurrence(TimedEvent timedEvent) {
        return null;
    }

    /**
     * Returns if the scheduled alarm has a time based recurrence rule
     * associated to it.
     */
    private boolean hasISO8601Recurrence(TimedEvent timedEvent){
        return !TextUtils.isEmpty(timedEvent.getRecurringPattern());
    }

    private boolean hasRruleRecurrence(TimedEvent timedEvent){
        return timedEvent.getRecurrenceRules() != null &&
                timedEvent.getRecurrenceRules().isEmpty();
    }

    /**
     * This method checks if trigger time is in future or not. If it is,
     * the next instance is the trigger time of the alarm currently scheduled.
     */
    private boolean isTriggerTimeInFuture(TimedEvent timedEvent) {
        final b_2 triggerTime = b_2.a(timedEvent.getTimeInISO8601());
        Log.d(TAG, timedEvent.getTimeInISO8601() + " " + triggerTime.l());
        return triggerTime.l();
    }

    /**
     * This method updates the trigger time of the timed event being expired.
     *
     * @param timedEvent The TimedEvent model of the alarm that is being rescheduled.
     * @param nextTriggerTime The next trigger time of the alarm that being rescheduled.
     */
    private void updateTimedEvent(TimedEvent timedEvent, b_2 nextTriggerTime) {
        // All three status fields and the expired flag are reset together, so the event reads as
        // active after the update.
        timedEvent.setEventStatus(TimedEvent.EventStatus.ON);
        timedEvent.setLocalTimedEventState(TimedEventState.ON);
        timedEvent.setInstanceState(TimedEvent.EventStatus.ON);
        // The ISO and millisecond fields come from the same value, so they always agree. The db
        // write comes last, after every field is set.
        timedEvent.setTimeInISO8601(formatTriggerTime(nextTriggerTime));
        timedEvent.setTimeInMillisec(nextTriggerTime.c());
        timedEvent.setIsExpired(false);
        mAlarmDBHelper.updateTimedEvent(timedEvent);
    }

    /**
     * Consider possible recurrence rules that can be associated with an alarm
     * and schedule accordingly.
     */
    public void scheduleNextInstance(TimedEvent timedEvent) {

        final b_2 nextInstance = getNextInstance(timedEvent);
        // No next time means the event is removed rather than rescheduled.
        if (nextInstance == null) {
            // Delete current instance of alarm
            mAlarmsEngine.deleteTimedEvent(timedEvent.getNotificationId());
        } else if (!nextInstance.equals(b_2.a(timedEvent.getTimeInISO8601()))) {
            // When the trigger is still pending, getNextInstance parses the same stored string. If
            // the two values compare equal, nothing is written and no alarm is set again.
            updateTimedEvent(timedEvent, nextInstance);
            // This runs after updateTimedEvent, so the system alarm is set from the new trigger
            // time.
            mAlarmsEngine.setAndroidAlarm(timedEvent);
        }
    }
}
