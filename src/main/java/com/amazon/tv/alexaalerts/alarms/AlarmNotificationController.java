/*
 * Supplies the alarm-specific strings, icons, ids and event type that the generic
 * NotificationController needs to build alarm notifications and toasts. For a single alarm,
 * getAlarmTitle builds the title: it parses the ISO 8601 trigger time, then uses AlarmsUtils to
 * get a day label from the trigger date and recurrence and a display time from the original time.
 * That time is shown in 12- or 24-hour form, depending on the device setting. Counts of alarms
 * choose plural resources, and cancel toasts wrap the same single-alarm title.
 */
package com.amazon.tv.alexaalerts.alarms;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.ModelUtils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.Log;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationController;
import com.amazon.tv.alexaalerts.timedevents.notifications.NotificationEventType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmNotificationController extends NotificationController {

    private static final String TAG = "FTAA_AlarmNotificationC";

    public AlarmNotificationController(final Context context) {
        super(context);
    }

    /**
     * Returns an empty string when the trigger time cannot be parsed, so the notification summary
     * or toast that uses it shows no alarm title. The day label is based on the parsed trigger
     * date, but the clock time comes from getAlarmDate and the event's original time.
     */
    private String getAlarmTitle(final TimedEvent timedEvent) {
        String title = "";
        final String alarmTriggerDateString = timedEvent.getTimeInISO8601();
        Date alarmTriggerDate;
        try {
            alarmTriggerDate = ModelUtils.getDateFromString(alarmTriggerDateString);
        } catch (ParseException e) {
            Log.e(
                TAG,
                "Unable to parse alarm trigger date time, triggerTimeString: " +
                alarmTriggerDateString,
                e);
            return "";
        }

        final String alarmRecurringPattern = timedEvent.getRecurringPattern();
        final Context context = getContext();
        final Resources resources = context.getResources();
        final String dayOfAlarm = AlarmsUtils.getDayOfWeekStringFromDateTime(
            alarmTriggerDate, alarmRecurringPattern, resources);
        final Date alarmDatetime =
                AlarmsUtils.getAlarmDate(timedEvent.getOriginalTime(), alarmTriggerDate);
        final SimpleDateFormat timeFormat;
        // Goes through the protected hook at the bottom of the class, so a subclass can replace
        // the device setting.
        final boolean is24Format = is24HourFormat(context);
        final Locale defaultLocale = Locale.getDefault();
        if (is24Format) {
            timeFormat = new SimpleDateFormat("HH:mm", defaultLocale);
        } else {
            // Example in an English locale: 19:30 is shown as "7:30 PM", while the 24-hour pattern
            // gives "19:30".
            timeFormat = new SimpleDateFormat("h:mm a", defaultLocale);
        }
        // toast_alarm_title gets the day label as its first argument and the formatted time as its
        // second.
        title = resources.getString(
            R.string.toast_alarm_title,
            dayOfAlarm,
            timeFormat.format(alarmDatetime));
        return title;
    }

    @Override
    public String getAlertSharedPrefKey() {
        return "is_alarm_dismissed";
    }

    @Override
    public String getCancelAllToastDescription(final int noOfTimedEvents) {        
        // The count is passed twice: once to choose the plural form and once as the format
        // argument. For 3 alarms, the plural form for 3 is chosen and 3 is put into it.
        final int id = R.plurals.cancel_alarms_toast_description;
        return getContext()
            .getResources().getQuantityString(id, noOfTimedEvents, noOfTimedEvents);
    }

    @Override
    public int getCancelAllToastIcon() {
        return R.drawable.ic_toast_alarm_clock_off;
    }

    @Override
    public String getCancelAllToastTitle(int noOfTimedEvents) {
        final int id = R.plurals.cancel_alarms_toast_title;
        // Only the plural form is chosen here. No format argument is passed, so this title cannot
        // show the number.
        return getContext().getResources().getQuantityString(id, noOfTimedEvents);
    }

    @Override
    protected int getContentIntentRequestCode() {
        return 11;
    }

    @Override
    public TimedEvent.EventType getEventType() {
        return TimedEvent.EventType.ALARM;
    }

    /**
     * Get the alarm notification content to show how many alarms are set.
     */
    @Override
    public String getNotificationDescription(final List<TimedEvent> timedEventList) {
        String content = "";
        final int eventListSize = timedEventList.size();
        final Resources resources = getContext().getApplicationContext().getResources();
        // Exactly one alarm uses the singular form with no format argument. Any other size, 0
        // included, passes the size as both the quantity and the argument, for example
        // getQuantityString(id, 4, 4).
        if (eventListSize == 1) {
            content = resources.getQuantityString(R.plurals.alarm_description, 1);
        } else {
            final int id = R.plurals.alarm_description;
            content = resources.getQuantityString(id, eventListSize, eventListSize);
        }
        return content;
    }

    @Override
    public int getNotificationId() {
        return 1;
    }

    @Override
    public int getNotificationLargeIcon() {
        return R.drawable.ic_notification_alarm_clock;
    }

    @Override
    public int getNotificationSmallIcon() {
        return R.drawable.ic_toast_alarm_clock;
    }

    /**
     * Get the title to be shown alarm notification. If 1 alarm set, show that alarm date/time
     * Otherwise, give the multiple alarms title.
     */
    @Override
    public String getNotificationSummary(final List<TimedEvent> timedEventList) {
        final String title;
        // Only a list of exactly one alarm shows that alarm's day and time. An empty list and a
        // list of several both get the multiple-alarms title.
        if (timedEventList.size() == 1) {
            TimedEvent timedEvent = timedEventList.get(0);
            title = getAlarmTitle(timedEvent);
        } else {
            title = getContext()
                .getApplicationContext().getResources().getString(R.string.multiple_alarms_title);
        }
        return title;
    }

    @Override
    public String getNotificationTitle() {
        return getContext().getResources().getString(R.string.title_alarms);
    }

    @Override
    public String getToastDescription() {
        // The wake word from the base controller is put into the toast description.
        return getContext()
            .getApplicationContext().getResources()
                .getString(R.string.toast_alarm_description, getWakeword());
    }

    @Override
    public int getToastIcon(final NotificationEventType eventType) {
        final int id;
        // Both cancel sources, remote and voice, show the clock-off icon. SET and any other type
        // show the plain clock icon.
        switch (eventType) {
            case CANCEL_REMOTE:
            case CANCEL_VOICE:
                id = R.drawable.ic_toast_alarm_clock_off;
                break;
            case SET:
            default:
                id = R.drawable.ic_toast_alarm_clock;
                break;
        }
        return id;
    }

    @Override
    public int getToastId() {
        return 10;
    }

    @Override
    public String getToastTitle(final NotificationEventType eventType, final TimedEvent event) {
        final String title;
        // Cancel toasts put the single-alarm title inside cancel_toast. Any type other than the
        // two cancel types and SET gets an empty title.
        switch (eventType) {
            case CANCEL_REMOTE:
            case CANCEL_VOICE:
                title = getContext()
                    .getApplicationContext().getResources()
                        .getString(R.string.cancel_toast, getAlarmTitle(event));
                break;
            case SET:
                title = getAlarmTitle(event);
                break;
            default:
                title = "";
                break;
        }
        return title;
    }

    /**
     * Protected so that a subclass can decide the 12/24-hour mode instead of the device setting.
     */
    protected boolean is24HourFormat(final Context context) {
        return DateFormat.is24HourFormat(context);
    }
}
