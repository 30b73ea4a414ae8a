/*
 * Holds date and time pattern strings in the letter syntax of Java's SimpleDateFormat, used to
 * format alert times and occurrence dates.
 */
package com.amazon.tv.alexaalerts.timedevents;

/**
 * This class provides pre-defined pattern Strings for date and time formatters.
 */
public final class TimePatterns {

    private TimePatterns() {
    }

    /**
     * Combined with the meridiem-only pattern, this splits 19:05 into "7:05" and "PM".
     */
    public static final String TIME_FORMAT_12_HOUR_NO_MERIDIEM = "h:mm";
    public static final String TIME_FORMAT_MERIDIEM_ONLY = "a";
    public static final String TIME_FORMAT_FULL_WEEKDAY = "EEEE";

    /**
     * For 19:05 this gives "7:05 PM", and the 24-hour pattern gives "19:05".
     */
    public static final String SHORT_TIME_STD_12H_PATTERN = "h:mm a";
    public static final String SHORT_TIME_STD_24H_PATTERN = "HH:mm";
    /**
     * Includes seconds and milliseconds, for example "19:05:00.000".
     */
    public static final String ALARM_ORIGINAL_TIME_PATTERN = "HH:mm:ss.SSS";

    public static final String OCCURRENCE_PATTERN_12H_CURRENT_YEAR = "EEEE, MMMM d, h:mm a";
    /**
     * The different-year variants add the four-digit year after the day of the month.
     */
    public static final String OCCURRENCE_PATTERN_12H_DIFFERENT_YEAR =
            "EEEE, MMMM d, yyyy, h:mm a";
    public static final String OCCURRENCE_PATTERN_24H_CURRENT_YEAR = "EEEE, MMMM d, HH:mm";
    public static final String OCCURRENCE_PATTERN_24H_DIFFERENT_YEAR =
            "EEEE, MMMM d, yyyy, HH:mm";
}
