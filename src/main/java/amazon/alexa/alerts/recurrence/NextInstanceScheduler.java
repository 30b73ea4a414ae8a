package amazon.alexa.alerts.recurrence;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.IAlarmsEngine;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimedEventState;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.schedule.weekday.DaySchedule;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class schedules the next instance of a recurring alarm.
 */
public final class NextInstanceScheduler {
    private static final String TAG = LogUtils.getLogTag(NextInstanceScheduler.class);
    /**
     * RRULE day codes in ISO order: Monday is 1.
     */
    private static final List<String> RRULE_DAYS = Arrays.asList("MO", "TU", "WE", "TH", "FR", "SA", "SU");
    private static final String TRIGGER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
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
    private String formatTriggerTime(DateTime moment) {
        return DateTimeFormat.forPattern(TRIGGER_TIME_FORMAT).print(moment);
    }

    /**
     * This method performs the reschedule operation based on the recurrence of the alarm.
     * If alarm has an ISO8601 recurring pattern or an "rRule" associated it handles the case accordingly.
     */
    private DateTime getNextInstance(TimedEvent timedEvent) {
        DateTime nextInstanceTime = null;
        // A pending trigger time wins over any recurrence, so a recurring alarm that has not fired
        // yet keeps its current time. A recurring pattern is checked before recurrence rules.
        if (isTriggerTimeInFuture(timedEvent)) {
            nextInstanceTime = DateTime.parse(timedEvent.getTimeInISO8601());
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
    private DateTime getNextInstanceForISORecurrence(TimedEvent timedEvent) {
        Log.d(TAG, "Recurrence Pattern: " + timedEvent.getRecurringPattern());

        final DaySchedule daySchedule = new DaySchedule(timedEvent.getRecurringPattern());
        final DateTimeZone currentZone = DateTimeZone.getDefault();
        final LocalTime instant;
        // The stored original time, when present, anchors the pattern. Otherwise the current
        // trigger time in milliseconds, read in currentZone, is used.
        if (!TextUtils.isEmpty(timedEvent.getOriginalTime())) {
            instant = LocalTime.parse(timedEvent.getOriginalTime());
        } else {
            instant = new LocalTime(timedEvent.getTimeInMillisec(), currentZone);
        }
        DateTime nextInstanceTime = daySchedule.nextDateAt(instant, currentZone, DateTime.now());

        Log.d(TAG, "Next instance in the series will trigger at: " + nextInstanceTime);

        return nextInstanceTime;
    }

    /**
     * Returns the next scheduled time for an alarm that has
     * an RRule recurrence associated with it.
     */
    private DateTime getNextInstanceForRruleRecurrence(TimedEvent timedEvent) {
        Log.d(TAG, "Recurrence Rules: " + timedEvent.getRecurrenceRules());

        final DateTimeZone currentZone = DateTimeZone.getDefault();
        final LocalTime instant;
        if (!TextUtils.isEmpty(timedEvent.getOriginalTime())) {
            instant = LocalTime.parse(timedEvent.getOriginalTime());
        } else {
            instant = new LocalTime(timedEvent.getTimeInMillisec(), currentZone);
        }
        // The current trigger day, at the time of day, is the last instance of the series.
        final DateTime lastInstanceTime = DateTime.parse(timedEvent.getTimeInISO8601()).withZone(currentZone).withTime(instant);
        final DateTime now = DateTime.now(currentZone);
        DateTime nextInstanceTime = null;
        // With several rules, the earliest next instance wins.
        for (String rule : timedEvent.getRecurrenceRules()) {
            final DateTime ruleInstanceTime = getNextInstanceForRrule(rule, lastInstanceTime, now);
            if (ruleInstanceTime != null && (nextInstanceTime == null || ruleInstanceTime.isBefore(nextInstanceTime))) {
                nextInstanceTime = ruleInstanceTime;
            }
        }

        Log.d(TAG, "Next instance in the series will trigger at: " + nextInstanceTime);

        return nextInstanceTime == null ? null : nextInstanceTime.withZone(DateTimeZone.UTC);
    }

    /**
     * Returns the first instance after now of one rule such as "FREQ=WEEKLY;BYDAY=MO,WE;INTERVAL=2"
     * (FREQ DAILY or WEEKLY, BYDAY MO..SU, INTERVAL 1 by default), or null for another rule.
     */
    private DateTime getNextInstanceForRrule(String rule, DateTime lastInstanceTime, DateTime now) {
        String freq = null;
        int interval = 1;
        final SortedSet<Integer> days = new TreeSet<>();
        for (String part : rule.replaceFirst("^RRULE:", "").split(";")) {
            final String[] keyValue = part.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }
            if ("FREQ".equals(keyValue[0])) {
                freq = keyValue[1];
            } else if ("INTERVAL".equals(keyValue[0])) {
                interval = Math.max(1, Integer.parseInt(keyValue[1]));
            } else if ("BYDAY".equals(keyValue[0])) {
                for (String day : keyValue[1].split(",")) {
                    if (RRULE_DAYS.contains(day)) {
                        days.add(RRULE_DAYS.indexOf(day) + 1);
                    }
                }
            }
        }

        DateTime nextInstanceTime = null;
        if ("DAILY".equals(freq)) {
            nextInstanceTime = lastInstanceTime.plusDays(interval);
            while (!now.isBefore(nextInstanceTime)) {
                nextInstanceTime = nextInstanceTime.plusDays(interval);
            }
        } else if ("WEEKLY".equals(freq)) {
            if (days.isEmpty()) {
                days.add(lastInstanceTime.getDayOfWeek());
            }
            // Weeks are counted from the week of the last instance, every interval-th one.
            for (DateTime week = lastInstanceTime; nextInstanceTime == null; week = week.plusWeeks(interval)) {
                for (int day : days) {
                    final DateTime dayTime = week.withDayOfWeek(day);
                    if (lastInstanceTime.isBefore(dayTime) && now.isBefore(dayTime)) {
                        nextInstanceTime = dayTime;
                        break;
                    }
                }
            }
        } else {
            Log.w(TAG, "Unsupported recurrence rule: " + rule);
        }
        return nextInstanceTime;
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
                !timedEvent.getRecurrenceRules().isEmpty();
    }

    /**
     * This method checks if trigger time is in future or not. If it is,
     * the next instance is the trigger time of the alarm currently scheduled.
     */
    private boolean isTriggerTimeInFuture(TimedEvent timedEvent) {
        final DateTime triggerTime = DateTime.parse(timedEvent.getTimeInISO8601());
        Log.d(TAG, timedEvent.getTimeInISO8601() + " " + triggerTime.isAfterNow());
        return triggerTime.isAfterNow();
    }

    /**
     * This method updates the trigger time of the timed event being expired.
     *
     * @param timedEvent The TimedEvent model of the alarm that is being rescheduled.
     * @param nextTriggerTime The next trigger time of the alarm that being rescheduled.
     */
    private void updateTimedEvent(TimedEvent timedEvent, DateTime nextTriggerTime) {
        // All three status fields and the expired flag are reset together, so the event reads as
        // active after the update.
        timedEvent.setEventStatus(TimedEvent.EventStatus.ON);
        timedEvent.setLocalTimedEventState(TimedEventState.ON);
        timedEvent.setInstanceState(TimedEvent.EventStatus.ON);
        // The ISO and millisecond fields come from the same value, so they always agree. The db
        // write comes last, after every field is set.
        timedEvent.setTimeInISO8601(formatTriggerTime(nextTriggerTime));
        timedEvent.setTimeInMillisec(nextTriggerTime.getMillis());
        timedEvent.setIsExpired(false);
        mAlarmDBHelper.updateTimedEvent(timedEvent);
    }

    /**
     * Consider possible recurrence rules that can be associated with an alarm
     * and schedule accordingly.
     */
    public void scheduleNextInstance(TimedEvent timedEvent) {

        final DateTime nextInstance = getNextInstance(timedEvent);
        // No next time means the event is removed rather than rescheduled.
        if (nextInstance == null) {
            // Delete current instance of alarm
            mAlarmsEngine.deleteTimedEvent(timedEvent.getNotificationId());
        } else if (!nextInstance.equals(DateTime.parse(timedEvent.getTimeInISO8601()))) {
            // When the trigger is still pending, getNextInstance parses the same stored string. If
            // the two values compare equal, nothing is written and no alarm is set again.
            updateTimedEvent(timedEvent, nextInstance);
            // This runs after updateTimedEvent, so the system alarm is set from the new trigger
            // time.
            mAlarmsEngine.setAndroidAlarm(timedEvent);
        }
    }
}
