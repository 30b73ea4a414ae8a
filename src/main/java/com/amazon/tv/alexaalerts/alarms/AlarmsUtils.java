package com.amazon.tv.alexaalerts.alarms;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.tv.alexaalerts.timedevents.RecurringPattern;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Util functions for getting alarm times.
 */
final class AlarmsUtils {
    private static final String TAG = "FTAA_AlarmsUtils";

    /**
     * Parse a time string to get a Date instance. If parsing fails then return the trigger
     * time.
     *
     * @param dateString time in string form as HH:mm:ss.SSS
     * @return date parsed from dateString or trigger time if parsing fails
     */
    static Date getAlarmDate(String dateString, Date triggerTime) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. Only
        // time-of-day fields are parsed, so the Date falls on the epoch day in the default time
        // zone, e.g. "07:30:00.000" gives 07:30 on that day.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
        try {
            return sdf.parse(dateString);
        } catch (ParseException pe) {
            Log.e(TAG,"Parse failed for time=" + dateString + ";Falling to trigger time="
                    + triggerTime, pe);
            return triggerTime;
        }
    }

    /**
     * Get day of week string representation of given time trigger, or the recurring pattern
     * text if the alarm is recurring.
     *
     * @param triggerTime time stamp in the raw form
     * @return day of week related to input time trigger
     */
    static String getDayOfWeekStringFromDateTime(Date triggerTime, String recurringPattern,
                                                 Resources resources) {
        // An empty pattern, or one with no resource mapping, falls through to the weekday name.
        if (!TextUtils.isEmpty(recurringPattern) &&
                RecurringPattern.getPatternResource(recurringPattern) != null) {
            // If the alarm is recurring, we wanted to display the recurring pattern
            return resources.getString(RecurringPattern.getPatternResource(recurringPattern));
        } else {
            // "EEEE" gives the full localized weekday name, e.g. "Monday" in English locales.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
            return sdf.format(triggerTime);
        }
    }

    private AlarmsUtils() {}
}
