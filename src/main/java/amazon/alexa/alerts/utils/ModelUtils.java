package amazon.alexa.alerts.utils;

import amazon.alexa.alerts.model.TimedEvent;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.IllegalInstantException;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * Contains utility methods to help manage model classes.
 */
public final class ModelUtils {
    /**
     * ModelUtils (the class name) is used as the log tag.
     */
    private final static String TAG = ModelLogUtils.getLogTag( ModelUtils.class);
    public final static String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public final static String DATE_PATTERN_ALEXA_APP = "yyyy-MM-dd'T'HH:mm:ssZ";
    public final static String DATE_PATTERN_ZULU = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String TIMEZONE_GMT = "GMT";

    public final static List<SimpleDateFormat> DATE_FORMATS;

    static {
            // The zulu pattern matches Z as a literal letter, so it carries no offset of its own.
            // Setting this format to GMT makes such strings read as UTC rather than in the device
            // zone.
            final SimpleDateFormat zuluFormat = new SimpleDateFormat(DATE_PATTERN_ZULU,
                                                                     Locale.getDefault());
            zuluFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_GMT));
            // Order matters, because getDateFromString takes the first format that parses. It
            // tries the second-resolution pattern with an offset, then the literal-Z pattern, then
            // the millisecond pattern with an offset. The list cannot be changed, but the format
            // objects in it remain mutable.
            DATE_FORMATS = Collections.unmodifiableList(Arrays.asList(
                    new SimpleDateFormat(DATE_PATTERN_ALEXA_APP, Locale.getDefault()),
                    zuluFormat,
                    new SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
            ));
    }

    private ModelUtils() {
    }

    /**
     * Compares two Strings to see if they are equal or not.
     * @param a String one to compare
     * @param b String two to compare
     * @return true if both strings are equal or both are null, false otherwise
     */
    public static boolean compareStrings(String a, String b) {
        // Null-safe equality: two nulls are equal, and a null is never equal to a string.
        return a == null ? b == null : a.equals(b);
    }
    /**
     * Gets the <code>DateTime</code> representation of the time of an alarm.
     * @param ongoingAlarm
     *              The ongoing timer or alarm.
     * @return      <code>DateTime</code> representation of the alarms time.
     */
    public static DateTime getAlarmDateTime(final TimedEvent ongoingAlarm) {
        // Returns null when the trigger time is empty or when parseAlarmDateTime fails. An empty
        // time of day is allowed, and then only the trigger time is parsed. ongoingAlarm must not
        // be null.
        DateTime parsedAlarmTimeOfDay = null;
        final String alarmTimeOfDay = ongoingAlarm.getUtcTimeOfDay();
        final String nextTriggerTime = ongoingAlarm.getTimeInISO8601();
        if (TextUtils.isEmpty(nextTriggerTime)) {
            Log.e(TAG, "triggerTime not present in payload");
        } else {
            parsedAlarmTimeOfDay = parseAlarmDateTime(alarmTimeOfDay, nextTriggerTime);
       }

        return parsedAlarmTimeOfDay;
    }

    /**
     * Gets the original time of an alerts as <code>DateTime</code>
     * representation of that.
     *
     * @param alarm
     *            Alert.
     *
     * @return <code>DateTime</code> representation of the original time of
     *         an alert.
     */
    static DateTime getAlarmOriginalTimeAsDateTime(
            final TimedEvent alarm) {
        // Returns null when the original time is empty or cannot be parsed. The date part comes
        // from the trigger time, which is rebuilt below for non-recurring alerts.
        DateTime parsedOriginalTime = null;
        final String originalTime = alarm.getOriginalTime();

        if (TextUtils.isEmpty(originalTime)) {
            Log.d(TAG, "originalTime not present in payload");
        } else {
            String triggerDate = alarm.getTimeInISO8601();

            if (TextUtils.isEmpty(alarm.getRecurringPattern())) {
                // Non-recurring alerts take their date from the trigger time converted
                // to local time; recurring alerts use the trigger time as is.
                final String originalSetTime = getDateStringForNonRecurringAlert(
                        alarm);
                triggerDate = originalSetTime;
            }

            parsedOriginalTime = parseAlarmDateTime(originalTime, triggerDate);
        }

        return parsedOriginalTime;
    }

    /**
     * Parse the date from String, trying each of DATE_FORMATS in turn; synchronized, since the
     * shared formats are not safe for threads.
     *
     * @param date the date string
     * @return the date represented by the input string
     * @throws ParseException when the input string is unable to parse
     */
    public static synchronized Date getDateFromString(final String date) throws ParseException {
        Log.d(TAG, "attempting to parse date: " + date);
        Date result = null;
        // The counter starts at 1, so "#2" in the log means the zulu format matched after the
        // first format failed.
        int dateFormatCtr = 1;
        for (SimpleDateFormat f: DATE_FORMATS) {
            try {
                result = f.parse(date);
                if (dateFormatCtr > 1) {
                    Log.d(TAG, String.format("succeeded with date format #%d (%s)", dateFormatCtr,f.toPattern()));
                }
                break;
            } catch (final ParseException exception) {
                Log.i(TAG, "could not parse date: " + date + " with format: "+ f.toPattern());
            }
            dateFormatCtr++;
        }
        // Reached with null only after every format has failed. The error offset is always 0,
        // whatever position the individual formats stopped at.
        if (result == null) {
            throw new ParseException("could not parse date", 0);
        }
        return result;
    }

    /**
     * Gets the date string from non-recurring alert.
     *
     * @param alert the alert
     * @return the date string for non-recurring alert in valid trigger date format
     */
    static String getDateStringForNonRecurringAlert(final TimedEvent alert) {
         // Parses the trigger time
        final DateTime jodaTime = DateTime.parse(alert.getTimeInISO8601());
        final String originalTime = alert.getOriginalTime();
        final SimpleDateFormat desiredFormattedTime =
            new SimpleDateFormat(DATE_PATTERN_ZULU, Locale.US);

        final LocalTime localTime = new LocalTime(originalTime);
        // Converts the trigger time to the default time zone and moves it one day
        // ahead depending on how its time of day compares with the original time.
        LocalDateTime corrDate = jodaTime.withZone(DateTimeZone.forTimeZone(TimeZone
                .getDefault())).toLocalDateTime();
        // now holds the value from before any one-day shift, and the comparison runs on it.
        final LocalDateTime now = corrDate;
        if (now.toLocalTime().isAfter(localTime)) {
            corrDate = corrDate.plusDays(1);
        }
        // The offset is computed after the possible one-day shift, so it applies to the date that
        // is actually returned.
        final int millisecondOffsetForConversion =
                ModelUtils.getMillisecondOffsetForConversion(corrDate, alert);
        final LocalDateTime correctedDateTime = corrDate.plusMillis
                (millisecondOffsetForConversion);
        // The string is built with DATE_PATTERN_ZULU and becomes the trigger date used by
        // getAlarmOriginalTimeAsDateTime.
        return desiredFormattedTime.format(correctedDateTime.toDateTime().getMillis());
    }

    /**
     * Provides a local representation of a fixed alarm that should not roll over.
     *
     * @param alarm the alarm to localize
     * @return the local time for the provided alarm
     */
    public static LocalDateTime getFixedAlarmTime(final TimedEvent alarm) {
        LocalDateTime result;
        // Returns null when the alert has no usable original time. Otherwise the offset from
        // getMillisecondOffsetForConversion is applied before the final conversion; that offset is
        // 0 when no correction is needed.
        DateTime api21OriginalTime = getAlarmOriginalTimeAsDateTime(alarm);
        if (api21OriginalTime == null) {
            result = null;
        } else {
            final LocalDateTime local21 = api21OriginalTime.toLocalDateTime();
            final int millisecondOffsetForConversion =
                    ModelUtils.getMillisecondOffsetForConversion(local21, alarm);
            result = api21OriginalTime.plusMillis(millisecondOffsetForConversion).toLocalDateTime();
        }
        return result;
    }

    /**
     * Determines the offset in milliseconds needed to convert the given local date-time for
     * display. If the conversion fails, the DST savings of the default time zone are returned
     * as a correction, and the failure is logged.
     *
     * @param dateTime
     * DateTime for which to calculate correction (if any).
     * @param alert
     * the alert the date-time belongs to, used for logging
     * @return the correction offset in milliseconds, or 0 if none is needed
     */
    static int getMillisecondOffsetForConversion(final LocalDateTime dateTime,
            final TimedEvent alert) {
        // At most two attempts are made. The first failure adds the default zone's DST savings
        // once and never again, so the result is either 0 or one DST amount, e.g. 3600000 ms for a
        // zone with a one-hour shift.
        int correctionOffset = 0;
        boolean illegal = true;
        for (int i=0; i<2; i++) {
            try {
                dateTime.plusMillis(correctionOffset).toDateTime();
                illegal = false;
                break;
            } catch (final IllegalInstantException err) {
                if (correctionOffset == 0) {
                    Log.w(TAG, "Adjusting time for dat/time conversion for display for " + alert.toString());
                    correctionOffset += TimeZone.getDefault().getDSTSavings();
                }
            }
        }

        // illegal stays true only when both attempts threw. The correction is still returned, so
        // callers carry on.
        if (illegal) {
            Log.wtf(TAG, "Could not convert date/time for display from " + alert.toString());
        }

        return correctionOffset;
    }

    /**
     * Gets TimedEvent status
     * @return status, or null if the string is empty
     */
    public static TimedEvent.EventStatus getStatus(final String status) {
        // Empty or null input yields null. Other input is upper-cased with Locale.ROOT, so
        // matching against constant names does not depend on the device locale. A name with no
        // matching constant makes valueOf throw IllegalArgumentException.
        return TextUtils.isEmpty(status) ? null : TimedEvent.EventStatus.valueOf(status.toUpperCase(Locale.ROOT));
    }

    /**
     * Gets TimedEvent type
     * @return type
     */
    public static TimedEvent.EventType getType(final String type) {
        // Same rules as getStatus: empty input gives null, and an unknown name throws
        // IllegalArgumentException.
        return TextUtils.isEmpty(type) ? null : TimedEvent.EventType.valueOf(type.toUpperCase(Locale.ROOT));
    }

    /**
     * Parses a date string to a <code>DateTime</code>. UTC time must conform to the ISO8601 format, e.g., 2016-10-20T08:24:00.000
     * @param utcTimeOfDay
     *              UTC timeOfDay definition including time.
     * @param alarmDate
     *              Date containing the date components of the time.
     * @return      <code>DateTime</code> representation of the parsed String.
     */
    public static DateTime getUtcDateFromString(final String utcTimeOfDay,
                                           final String alarmDate) throws ParseException {
        final DateTime utcTime;

        // Without a time of day, the whole value comes from alarmDate through DATE_FORMATS. That
        // is the only path here that throws ParseException.
        if(TextUtils.isEmpty(utcTimeOfDay)) {
            // only have local time
            utcTime = new DateTime(getDateFromString(alarmDate));
        } else {
            // have UTC time, use that
            Log.d(TAG, "attempting to parse UTC timeOfDay: " + utcTimeOfDay + " with trigger date: " + alarmDate);
            final DateTime tempUtcTime = DateTime.parse(alarmDate);
            utcTime = tempUtcTime.toDateTime(DateTimeZone.UTC).withTime(new LocalTime(utcTimeOfDay));
        }

        return utcTime;
    }

    private static DateTime parseAlarmDateTime(final String alarmTimeOfDay,
            final String nextTriggerTime) {
        DateTime alarmDateTime = null;

        try {
            // Only ParseException is caught; it is logged and null is returned, so every caller of
            // this helper must handle null.
            alarmDateTime = getUtcDateFromString(alarmTimeOfDay, nextTriggerTime);
        } catch (final ParseException err) {

            // Not fatal here; null is returned.
            Log.wtf(TAG, "Could not deserialize alarm date: " + alarmTimeOfDay);
        }

        return alarmDateTime;
    }
}
