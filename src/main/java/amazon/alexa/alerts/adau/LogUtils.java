/*
 * Builds log tags and single-line log messages about TimedEvents, and masks sensitive values.
 * Event messages start with the event type and notification id, then optional duration text, then
 * a fixed phrase, all joined with single spaces. suppressPii reveals a value only on userdebug
 * builds, and sanitizeInput replaces line breaks so input cannot split a log entry.
 */
package amazon.alexa.alerts.adau;

import amazon.alexa.alerts.model.TimedEvent;

import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public final class LogUtils {
    private static final String SEPERATOR = " ";
    private static final String PII_MESSAGE = "******";
    private static final String BUILD_TYPE_USERDEBUG = "userdebug";
    private static final String TAG_PREFIX = "Alerts.";

    private LogUtils() {
    }

    private static String concatWithSpaces(final String... strings) {
        return TextUtils.join(SEPERATOR, strings);
    }

    /**
     * Event type followed by notification id, for example "TIMER 42" when the type prints as
     * TIMER.
     */
    private static String getBaseTag(final TimedEvent event) {
        return event.getType() + " " + event.getNotificationId();
    }

    public static String getDeleteEventLogStatement(final TimedEvent event) {
        return concatWithSpaces(getBaseTag(event), "has been deleted");
    }

    /**
     * Every type gets the ISO 8601 ring time, and only TIMER is also prefixed with its original
     * length: 90000 ms gives "for 90 seconds (due to ring at <time>)". TimeUnit truncates, so 1500
     * ms shows as 1 second.
     */
    private static String getDurationString(final TimedEvent event) {
        String entireDurationStatement = "due to ring at " + event.getTimeInISO8601();
        switch (event.getType()) {
            case TIMER:
                entireDurationStatement = "for "
                        + TimeUnit.MILLISECONDS.toSeconds(event.getOriginalDurationMillisec())
                        + " seconds (" + entireDurationStatement + ")";
                break;
        }
        return entireDurationStatement;
    }

    public static String getEventCountLogStatement(final TimedEvent timedEvent, final int eventCount) {
        // Type name lower-cased with the default locale, for example "Current timer count on
        // device: 3".
        return "Current " + timedEvent.getType().toString().toLowerCase()
                + " count on device: " + eventCount;
    }

    /**
     * Prefix plus simple class name, so LogUtils yields "Alerts.LogUtils".
     */
    public static String getLogTag(final Class<?> className) {
        return TAG_PREFIX + className.getSimpleName();
    }

    public static String getRingingEventLogStatement(final TimedEvent event) {
        return concatWithSpaces(getBaseTag(event), "has started ringing");
    }

    public static String getSetEventLogStatement(final TimedEvent event) {
        return concatWithSpaces(getBaseTag(event),
                getDurationString(event),
                "has been set");
    }

    public static String getUpdateEventLogStatement(final TimedEvent event) {
        return concatWithSpaces(getBaseTag(event),
                getDurationString(event),
                "has been updated with notification app data");
    }

    /**
     * Case-sensitive match, unlike BuildUtil.isDebugBuild, which ignores case.
     */
    public static boolean isUserDebugBuild() {
        return BUILD_TYPE_USERDEBUG.equals(Build.TYPE);
    }

    /**
     * Returns null for null input; otherwise each newline and carriage return becomes an
     * underscore, so "a\r\nb" becomes "a__b".
     */
    public static String sanitizeInput(String input) {
        //only if input is not null
        if(input != null) {
            //replace '\n' and '\r' by '_' to prevent log injection
            return input.replace('\n', '_').replace('\r', '_');
        }
        return null;
    }

    public static String suppressPii(final Object dataToSuppress) {
        // On userdebug the value is wrapped, so 42 becomes "[suppressed-in-user(42)]"; on any
        // other build type only the fixed six-asterisk mask is returned and the value never
        // reaches the string.
        return isUserDebugBuild()
                ? "[suppressed-in-user(" + dataToSuppress + ")]" : PII_MESSAGE;
    }
}
