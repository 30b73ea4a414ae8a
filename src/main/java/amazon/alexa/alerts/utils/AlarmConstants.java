/*
 * Gathers the string keys, Intent action names, content URIs, durations and numeric flags that the
 * alerts code shares, and runs no logic beyond building values when a class loads. Constants are
 * grouped into nested holder classes by role: broadcast and directive actions, stop reasons,
 * delete causes, weekday and recurrence codes, and provider URIs. General extras, preference keys
 * and timings sit on the outer class. AlarmUtils reads several of them: ISO_TIME_PATTERN to parse
 * a directive's scheduled time, the connected flags with their preference key, and the language
 * direction key with its default.
 */
package amazon.alexa.alerts.utils;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.concurrent.TimeUnit;

/**
 * This class represents all of the constants used within the alerts system.
 */
public final class AlarmConstants {
    // private, avoid instantiating.
    private AlarmConstants() { }

    /**
     * Represents possible actions that are triggered by the alerts system.
     */
    public final static class Actions {
        /**
         * Each String literal here is a compile-time constant, so Java copies its value into every
         * class that reads it; after changing a value, recompile those readers or they keep the
         * old text. Intent actions match only as exact, case-sensitive strings, so the mixed
         * prefixes and casing below must be reproduced character for character.
         */
        public static final String ACTION_ON_RINGING_STOPPED = "amazon.alexa.alerts.ON_RINGING_STOPPED";
        public static final String ACTION_ALEXA_CONNECTED = "amazon.alexa.alerts.ACTION_ALEXA_CONNECTED";
        public static final String ACTION_ALEXA_DISCONNECTED = "amazon.alexa.alerts.ACTION_ALEXA_DISCONNECTED";
        public static final String ACTION_ALEXA_ENABLED = "amazon.alexa.alerts.ALEXA_ENABLED";
        public static final String ACTION_ALEXA_DISABLED = "amazon.alexa.alerts.ALEXA_DISABLED";
        public static final String ACTION_ALARM_STOP = "amazon.alexa.alerts.STOP";
        /**
         * The value ends in ON_ALARM_SYNC while the constant name speaks of a list notification,
         * so a text search for one will not find the other.
         */
        public static final String ACTION_ALARM_LIST_NOTIFICATION = "amazon.alexa.alerts.ON_ALARM_SYNC";
        public static final String ACTION_ON_ALARM_RINGING = "amazon.alexa.alerts.ON_ALARM_RINGING";
        public static final String ACTION_ON_ALARM_STOPPED = "amazon.alexa.alerts.ON_ALARM_STOPPED";
        public static final String ACTION_ON_DELETE_NOTIFICATION = "amazon.alexa.alerts.STOP_DELETE_NOTIFICATION";
        public static final String ACTION_ACTIVITY_STOPPED = "amazon.alexa.alerts.ACTIVITY_STOPPED";
        /**
         * This action and the two internal ones below add an ".action." segment that the
         * neighbouring actions lack; the two internal values are also lower case after that
         * segment.
         */
        public static final String ACTION_ALERT_RINGING_TIMEOUT = "amazon.alexa.alerts.action.ACTION_ALERT_RINGING_TIMEOUT";
        public static final String ACTION_INTERNAL_RINGING_AUDIO_FINISHED =
                "amazon.alexa.alerts.action.internal_ringing_audio_finished";
        public static final String ACTION_INTERNAL_RINGING_AUDIO_STARTED =
                "amazon.alexa.alerts.action.internal_ringing_audio_started";

        public static final String ACTION_WAKE_UP = "amazon.alexa.alerts.WAKE";
        public static final String ACTION_ALARM_SNOOZE = "amazon.alexa.alerts.SNOOZE";
        public static final String ACTION_ALARM_RING = "amazon.alexa.alerts.RING";
        public static final String ACTION_REMINDER_SNOOZE = "amazon.alexa.alerts.REMINDER_SNOOZE";
        public static final String ACTION_REQUEST_NOTIFICATION_LIST
                = "amazon.alexa.alerts.ACTION_REQUEST_NOTIFICATION_LIST";
        public static final String ACTION_NAVIGATE_UP = "amazon.alexa.alerts.UP";
        public static final String ACTION_NAVIGATE_DOWN = "amazon.alexa.alerts.DOWN";

        public static final String ACTION_ALERTS_ACTION = "amazon.alexa.alerts.ALERTS_ACTION";
        /**
         * Its value lies outside the alerts namespace, as do the speech commands and BOOT_COMPLETE
         * below.
         */
        public static final String ACTION_USER_DEREGISTER = "com.amazon.dcp.sso.action.account.removed";
        public static final String ACTION_PENDING_TIMER_CHANGE = "amazon.alexa.alerts.PENDING_TIMER_CHANGE";
        public static final String LOCAL_COMMAND_STOP = "com.amazon.speech.LocalCommand.Stop";
        public static final String LOCAL_COMMAND_SNOOZE = "com.amazon.speech.LocalCommand.Snooze";
        public static final String AUDIOPLAYER_STOP = "com.amazon.speech.AudioPlayer_Stop";
        /**
         * Same text as the platform's Intent.ACTION_BOOT_COMPLETED, written here as a literal.
         */
        public static final String BOOT_COMPLETE = "android.intent.action.BOOT_COMPLETED";
        public static final String LOCAL_COMMAND_CANCEL = "com.amazon.speech.LocalCommand.Cancel";
        // Directive actions
        public static final String NOTIFICATIONS = "com.amazon.speech.Notifications";
        /**
         * These four literals repeat the NOTIFICATIONS text plus an underscore rather than being
         * built from it, so editing NOTIFICATIONS leaves them unchanged; the NOTIFICATIONS_APP
         * group below does concatenate.
         */
        public static final String SET_NOTIFICATION = "com.amazon.speech.Notifications_SetNotification";
        public static final String DELETE_NOTIFICATIONS = "com.amazon.speech.Notifications_DeleteNotifications";
        public static final String DELETE_NOTIFICATION = "com.amazon.speech.Notifications_DeleteNotification";
        public static final String SET_VOLUME = "com.amazon.speech.Notifications_SetVolume";

        public static final String NOTIFICATIONS_APP = "com.amazon.speech.NotificationsApp";
        /**
         * Joining two constants still gives a compile-time constant, so this is NOTIFICATIONS_APP
         * followed by "_ListNotifications" and is inlined like a literal; changing
         * NOTIFICATIONS_APP changes all four derived actions together.
         */
        public static final String LIST_NOTIFICATION = NOTIFICATIONS_APP + "_ListNotifications";
        public static final String READ_NOTIFICATIONS = NOTIFICATIONS_APP + "_ReadNotifications";
        public static final String NAVIGATE = NOTIFICATIONS_APP + "_Navigate";
        public static final String SHOW_NOTIFICATION = NOTIFICATIONS_APP + "_ShowNotification";

        /**
         * Represents actions that are triggered by the AlarmService.
         */
        public static final class AlarmService {
            public static final String ACTION_ALARM_ENTERED_BACKGROUND =
                    "amazon.alexa.alerts.ACTION_ALARM_ENTERED_BACKGROUND";
            public static final String ACTION_ALARM_ENTERED_FOREGROUND =
                    "amazon.alexa.alerts.ACTION_ALARM_ENTERED_FOREGROUND";
            public static final String ACTION_STOP_RINGING_ALARM =
                    "amazon.alexa.alerts.ACTION_STOP_RINGING_ALARM";
            /**
             * The value drops the ACTION_ part that the other values in this class carry, so it
             * cannot be derived from the constant name.
             */
            public static final String ACTION_SNOOZE_RINGING_ALARM =
                    "amazon.alexa.alerts.SNOOZE_RINGING_ALARM";
            public static final String ACTION_TEST_DELETE_ALL_CLOUD_AND_DEVICE =
                    "amazon.alexa.alerts.ACTION_TEST_DELETE_ALL_CLOUD_AND_DEVICE";
            public static final String ACTION_CANCEL_NON_RINGING_ALARM =
                    "amazon.alexa.alerts.ACTION_CANCEL_NON_RINGING_ALARM";
            public static final String ACTION_ALARM_START_RINGING_WITHOUT_STATE =
                    "amazon.alexa.alerts.ACTION_ALARM_START_RINGING_WITHOUT_STATE";
            public static final String ACTION_DELETE_ALL_TIMED_EVENTS =
                    "amazon.alexa.alerts.ACTION_DELETE_ALL_TIMED_EVENTS";
        }
    }

    /**
     * Represents different Activities in amazon.alexa.alerts.
     */
    public static final class Activities {
        public static final String UNKNOWN = "amazon.alexa.alerts.ACTIVITY_UNKNOWN";
        public static final String TAP_STOP = "amazon.alexa.alerts.ACTIVITY_TAP_DELETE";
        /**
         * Its value has a different prefix from its siblings', so a check on their shared prefix
         * will not match it.
         */
        public static final String EXTRA_STOP_REASON = "amazon.alarms.STOP_REASON";
        public static final String ALEXA_SNOOZE = "amazon.alexa.alerts.ALEXA_SNOOZE";

    }

    /**
     * Represents various actions for delete Intents used throughout the alarm system.
     */
    public final static class DELETE_ACTION {
        /**
         * Each value equals its constant's own name, so a string read back from an Intent or a log
         * line maps to its constant directly; AlarmUtils.logDeleteActionAndRecordMetric prints its
         * action argument verbatim in its "deleting ... due to ..." message.
         */
        public final static String RING_VUI_SNOOZE = "RING_VUI_SNOOZE";
        public final static String RING_VUI_DISMISS = "RING_VUI_DISMISS";
        public final static String DETAILS_GUI_CANCEL = "DETAILS_GUI_CANCEL";
        public final static String ALEXA_APP_DELETE = "ALEXA_APP_DELETE";
        public final static String LIST_GUI_DELETE = "LIST_GUI_DELETE";
        public final static String LIST_VUI_DELETE = "LIST_VUI_DELETE";
    }

    /**
     * Two-letter upper-case weekday codes listed Monday to Sunday, the same order as the digits 1
     * to 7 in RecurrencePattern's single-day patterns, so the two classes can be paired by
     * position.
     */
    public final static class CRUDDaysOfWeek {
        public final static String MONDAY = "MO";
        public final static String TUESDAY = "TU";
        public final static String WEDNESDAY = "WE";
        public final static String THURSDAY = "TH";
        public final static String FRIDAY = "FR";
        public final static String SATURDAY = "SA";
        public final static String SUNDAY = "SU";
    }

    /**
     * Represents known recurrence rule patterns sent in the CRUD APIs.
     */
    public final static class RecurrencePattern {
        /**
         * The single-day patterns differ only in their final digit, running from 1 for Monday to 7
         * for Sunday; PATTERN_SATURDAY, for example, ends in 6.
         */
        public final static String PATTERN_MONDAY = "XXXX-WXX-1";
        public final static String PATTERN_TUESDAY = "XXXX-WXX-2";
        public final static String PATTERN_WEDNESDAY = "XXXX-WXX-3";
        public final static String PATTERN_THURSDAY = "XXXX-WXX-4";
        public final static String PATTERN_FRIDAY = "XXXX-WXX-5";
        public final static String PATTERN_SATURDAY = "XXXX-WXX-6";
        public final static String PATTERN_SUNDAY = "XXXX-WXX-7";
        /**
         * P1D follows the ISO 8601 duration form for one day, unlike the week-based forms around
         * it, so code that tells patterns apart cannot rely on the XXXX prefix alone.
         */
        public final static String PATTERN_EVERYDAY = "P1D";
        /**
         * PATTERN_WEEKDAY and PATTERN_WEEKEND share the "XXXX-W" prefix with the seven single-day
         * patterns but have no day digit, so a prefix test on "XXXX-W" alone matches all nine.
         */
        public final static String PATTERN_WEEKDAY = "XXXX-WD";
        public final static String PATTERN_WEEKEND = "XXXX-WE";
    }

    /**
     * A static nested class is initialised on first use, so these Uri objects are built only when
     * code first touches PROVIDER, and android.net.Uri must be usable at that moment.
     */
    @Deprecated
    public final static class PROVIDER {
        public static final String AUTHORITY = "amazon.alarms.provider";
        public static final String ALARM_SEGMENT = "alarm";
        public static final String REMINDER_SEGMENT = "reminder";
        public static final String TIMER_SEGMENT = "timer";
        /**
         * Each Uri joins the content scheme with AUTHORITY; the three below also append exactly
         * one path segment, so ALARM_URI ends in "/alarm" after the authority.
         */
        public static final Uri URI = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY).build();
        public static final Uri ALARM_URI = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY)
                .appendPath(ALARM_SEGMENT)
                .build();
        public static final Uri REMINDER_URI = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY)
                .appendPath(REMINDER_SEGMENT)
                .build();
        public static final Uri TIMER_URI = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY)
                .appendPath(TIMER_SEGMENT)
                .build();
    }

    /**
     * These bare names repeat the tails of Actions strings, for instance LIST_DIRECTIVE_NAME
     * equals the part of LIST_NOTIFICATION after "NotificationsApp_", but they are separate
     * literals, so renaming one does not update the other.
     */
    public final static String NOTIFICATIONS_NAMESPACE = "Notifications";
    public final static String NOTIFICATIONS_APP_NAMESPACE = "NotificationsApp";
    public final static String SHOW_NOTIFICATION_NAME = "ShowNotification";
    public final static String LIST_DIRECTIVE_NAME = "ListNotifications";
    public final static String READ_NOTIFICATIONS_NAME = "ReadNotifications";
    public final static String NAVIGATE_DIRECTIVE_NAME = "Navigate";

    /**
     * AlarmUtils.getTimedEventFromDirective parses a directive's scheduled time with this pattern
     * in a SimpleDateFormat; the unquoted Z expects an offset such as +0000, there is no
     * milliseconds field, and a string that fails to parse makes that method log and return null.
     */
    public final static String ISO_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    private final static String SIM_INTENT_PREFIX = "com.amazon.speech.";
    public final static String EXTRA_INTENT = "intent";

    public final static String EXTRA_TIMED_EVENT = "timed_event";
    public final static String EXTRA_TIMED_EVENT_BUNDLE = "timed_event_bundle";
    public static final String EXTRA_TIMED_EVENT_ID = "timed_event_id";
    /**
     * AlarmUtils.setAlexaConnected stores one of these two ints under ALARMS_CONNECTED_SETTING, 1
     * for true and 0 for false.
     */
    public final static int ALEXA_DISCONNECTED = 0;
    public final static int ALEXA_CONNECTED = 1;

    /**
     * Three distinct modes numbered from 1, so a value of 0 matches none of them.
     */
    public final static int PLAYBACK_MODE_LONG = 1;
    public final static int PLAYBACK_MODE_SHORT = 2;
    public final static int PLAYBACK_MODE_EARCON =  3;

    /**
     * Extra keys here mix snake_case and camelCase, "pre_ringing_event" beside
     * "timedEventTargetPersonType", so reader and writer must use these exact constants.
     */
    public static final String EXTRA_IS_PRE_RINGING_EVENT = "pre_ringing_event";
    public static final String EXTRA_TIMED_EVENT_TARGET_PERSON_TYPE = "timedEventTargetPersonType";
    public static final String EXTRA_TIMED_EVENT_TARGET_PERSON_ID = "timedEventTargetPersonId";

    /**
     * An array of TimedEvents sent in an extra named by EXTRA_TIMED_EVENT_ARRAY.
     */
    public final static String EXTRA_TIMED_EVENT_ARRAY =
            "timedEventArray";
    /**
     * An ArrayList of TimedEvent objects sent in an extra named EXTRA_TIMED_EVENT_LIST.
     */
    public final static String EXTRA_TIMED_EVENT_LIST =
            "timedEventList";
    /**
     * An ArrayList of TimedEvent objects sent in an extra named EXTRA_MISSED_ALERTS.
     */
    public static final String EXTRA_MISSED_ALERTS =
            "amazon.alexa.alerts.extra.MISSED_ALERTS";

    public final static String EXTRA_TIMED_EVENT_LABEL = "eventLabel";

    /**
     * Snoozed event used in ON_ALARM_SNOOZE events
     */
    public static final String EXTRA_SNOOZED_EVENT = "snoozedEvent";

    /**
     * TimeUnit gives 60 × 60,000 = 3,600,000 ms; because it comes from a method call it is not a
     * compile-time constant and is read at run time rather than inlined.
     */
    public final static long ALERT_RINGING_TIMEOUT = TimeUnit.MINUTES.toMillis(60);
    public final static String DIRECT_BOOTED = "direct_boot_preference";
    public final static String RING_DELAY_IN_MILLISECONDS = "ring_delay_in_milliseconds";
    public final static String USER_VOLUME_PREFERENCE = "user_volume_preference";
    public final static String ALARM_OPERATIONS_PERMISSION = "amazon.alarms.ALARM_OPERATIONS";
    public final static String ALARM_ICON_CLICK_ACTION = "amazon.alarms.ALARM_ICON_CLICK_ACTION";

    /**
     * 5 × 1,000 = 5,000 ms, computed the same way and likewise not inlined.
     */
    public final static long RINGING_QUEUE_DELAY_IN_MILLISECONDS = TimeUnit.SECONDS.toMillis(5);

    public final static String ALARM_INTENT_SCHEME = "kalarm";

    /**
     * AlarmUtils.getLanguageDirection returns this value when LANGUAGE_DIRECTION_PREFERENCE is
     * absent from the default shared preferences.
     */
    public final static String DEFAULT_LANGUAGE_DIRECTION = "LTR";
    public final static String LANGUAGE_DIRECTION_PREFERENCE = "lang_direction_preference";

    /**
     * 60 × 1,000 = 60,000 ms.
     */
    public static final long THRESHOLD_FUTURE_ALERT = TimeUnit.SECONDS.toMillis(60); // 1 min

    public static final String IS_UPL_METRIC = "is_upl_metric";

    /**
     * AlarmUtils.setAlexaConnected writes this key with commit(), which saves synchronously and
     * blocks its caller until the write finishes; through that method the stored value is 0 or 1.
     */
    public static final String ALARMS_CONNECTED_SETTING = "alarms_alexa_connected_setting";

    public static final String EXTRA_RINGING_STOPPED_REASON = "ringing_stopped_reason";

    public static final String EXTRA_EVENT_TYPE = "eventType";

    public static final String EXTRA_TTS_PROMPT = "ttsPrompt";

    /**
     * The key is the bare word "id", so another extra named "id" in the same Intent or Bundle
     * would overwrite it or be overwritten by it.
     */
    public static final String EXTRA_NOTIFICATIONS_APP_ID = "id";

    /**
     * Timeout for how long rebooted devices should ring timers for.
     */
    public static final long RING_AFTER_REBOOT_WINDOW = TimeUnit.MINUTES.toMillis(30);

    /**
     * Value descriptor for the headless device type.
     */
    public static final String DEVICE_TYPE_HEADLESS = "headless";

    /**
     * Value descriptor for the multimodal device type.
     */
    public static final String DEVICE_TYPE_MULTIMODAL = "knightfamily";

    /**
     * Value descriptor for the tablet device type.
     */
    public static final String DEVICE_TYPE_TABLET = "tablet";

    /**
     * Permission for local command broadcasts.
     */
    public static final String LOCAL_COMMAND_PERMISSION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";

    /**
     * Permission which must be held by a sender to receive a broadcast for the simulator.
     */
    public static final String SIM_BROADCAST_RECEIVER_PERMISSION = "amazon.speech.permission.SEND_ALEXA_DIRECTIVE";

    /**
     * Permission for sending data to Alexa.
     */
    public static final String ALEXA_DATA_PERMISSION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";
}
