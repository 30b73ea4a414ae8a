package amazon.alexa.alerts.utils;

import amazon.alexa.alerts.model.Asset;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimedEventState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * All constants that can be read by any client of Alerts library.
 */
public final class ModelConstants {
    /**
     * Intent extra key for the {@link TimedEvent}.
     */
    public static final String EXTRA_TIMED_EVENT = "timedEvent";

    /**
     * Constants holder; the private constructor keeps it from being instantiated.
     */
    private ModelConstants() {
    }

    /**
     * All actions that can be read by clients listening for alert events.
     */
    public static final class SecondaryBroadcasts {

        /**
         * Broadcast when an alert begins ringing.
         */
        public static final String ALERT_RINGING_START = "amazon.alexa.alerts.secondary.ALERT_RINGING_START";

        /**
         * Broadcast when an alert stops ringing.
         */
        public static final String ALERT_RINGING_END = "amazon.alexa.alerts.secondary.ALERT_RINGING_END";

        /**
         * Broadcast when an alert is snoozed.
         */
        public static final String ALERT_SNOOZED = "amazon.alexa.alerts.secondary.ALERT_SNOOZED";

    }

    /**
     * All actions that can be read by implementing clients for AlertExtensionService.
     */
    public static final class AlertExtensionActions {

        /**
         * Action intent broadcast by clients to stop the alerts extension ringing.
         */
        public static final String STOP_ALERT_EXTENSION = "amazon.alexa.alerts.STOP_ALERT_EXTENSION";

        /**
         * Action broadcast by the library to notify external clients that the alert extension is starting to ring.
         */
        public static final String ALERT_EXTENSION_STARTED = "amazon.alexa.alerts.ALERT_EXTENSION_STARTED";

        /**
         * Action broadcast by the library to notify external clients that the alert extension is ending ringing.
         */
        public static final String ALERT_EXTENSION_FINISHED = "amazon.alexa.alerts.ALERT_EXTENSION_FINISHED";

    }

    /**
     * Intent extra keys shared with clients of the library.
     */
    public static final class IntentExtras {

        /**
         * Reason for not canceling an alert extension.
         */
        public static final String EXTRA_ALERT_EXTENSION_RESULT_REASON = "alertExtensionResultReason";
        /**
         * Extra key for a notification id. Its value differs only in case from
         * RingingService.NOTIFICATION_ID ("NotificationId"), so the two keys are not
         * interchangeable.
         */
        public static final String EXTRA_NOTIFICATION_ID = "notificationId";
    }

    /**
     * Permission to be held by other receivers than Alerts interested in getting status of alerts.
     */
    public static final String SECONDARY_ALERT_OPERATIONS_PERMISSION = "amazon.alarms.SECONDARY_ALERT_OPERATIONS";

    /**
     * Fixed values for building TimedEvent instances. TIME_MILLISEC is computed once, when this
     * class is first initialized, so it stays one hour ahead of that moment rather than of the
     * current time.
     */
    public static final class TimedEventConstant {

        /**
         * Type to be used for mock alarms
         */
        public static final TimedEvent.EventType TYPE = TimedEvent.EventType.ALARM;

        /**
         * Time to be used for mock alarms, one hour from now
         */
        public static final long TIME_MILLISEC = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1L);

        /**
         * StartTime in ISO 8601 format
         */
        public static final String TIME_ISO = "2016-01-12T18:30:00+0000";

        /**
         * NotificationID to be used for mock alarms
         */
        public static final String NOTIFICATION_ID = "id";

        /*Notification Destination Node ID to be used for mock alarms*/
        public static final String DNID = "#DNID#";

        /**
         * Label to be used while sending alarm changed event
         */
        public static final String LABEL = "label";

        /**
         * Version to be used for mock alarms
         */
        public static final long VERSION = 2L;

        /**
         * Status of the mock alarm.
         */
        public static final TimedEvent.EventStatus STATUS = TimedEvent.EventStatus.ON;

        /**
         * Local status of the mock alarm.
         */
        public static final TimedEventState LOCAL_TIMED_EVENT_STATE = TimedEventState.ON;

        /**
         * Duration field in seconds
         */
        @Deprecated
        public static final int DURATION_IN_SECONDS = 600;

        /**
         * Original duration of the mock alarm
         */
        public static final long ORIGINAL_DURATION = 30000;

        /**
         * Original time of the mock alarm
         */
        public static final String ORIGINAL_TIME = "23:00:00.0000";

        /**
         * UTC Time, Recurrence Rules, state Field for Recurring Alarms
         */
        public static final String UTC_TIME_OF_DAY = "18:00:00+0000";
        /**
         * Null is what getTimedEventSpecificMetric treats as non-recurring, so events built with
         * this value get no "recurring_" prefix.
         */
        public static final String NO_RECURRING_PATTERN = null;
        /**
         * An ISO-8601 duration of one day. Any non-null pattern makes metric names carry the
         * "recurring_" prefix.
         */
        public static final String RECURRING_PATTERN = "P1D";
        /**
         * Arrays.asList returns a fixed-size list: set() works, but add() and remove() throw
         * UnsupportedOperationException.
         */
        public static final List<String> RECURRENCE_RULES = Arrays.asList(
                "RRULE:FREQ=DAILY;BYDAY=MO;BYHOUR=8;BYMINUTE=0;BYSECOND=0",
                "RRULE:FREQ=DAILY;BYDAY=MO;BYHOUR=12;BYMINUTE=0;BYSECOND=0"
        );
        public static final String READABLE_STRING_FOR_RECURRENCE_RULES = "4 times a day, 8am, 12pm, 4pm and 8pm";
        public static final TimedEvent.EventStatus INSTANCE_STATE = TimedEvent.EventStatus.ON;

        // Creation date used for mock alarms.
        public static final long CREATED_DATE = 100;

        /**
         * The client id used for TimedEvent instances built from these values.
         */
        public static final String CLIENT_ID = "clientId";
        public static final String BACKUP_CLIENT_ID = "amzn1.as-ct.v1.Domain:Application:NotificationsV4";
        /**
         * False means a cancel applies to the whole alarm rather than just its next occurrence.
         */
        public static final boolean CANCEL_NEXT_OCCURRENCE = false;

        // ID and Label when the notification target is a person.
        public static final String NOTIFICATION_TARGET_PERSON_TYPE = "PERSON";
        public static final String PERSON_ID = "ca3d1afd-a8a0-4634-8904-e0fdb14c01f7";
        public static final String PERSON_LABEL = "SampleUserAlexaGamma";
        /**
         * Key name for the person id. The id itself is PERSON_ID.
         */
        public static final String NOTIFICATION_TARGET_PERSON_ID = "PERSON_ID";

        // ID and Label when the notification target is a location.
        public static final String LOCATION_ID = "43ab7243-32e0-4bd8-80f4-697e5c841cc0";
        public static final String LOCATION_LABEL = "When I arrive at Work on Thursday";

        /**
         * Asset id and resource to be used for mock alarms.
         */
        public static final String VALID_NOTIFICATION_ID = "ed7edb59-6b25-323a-a878-a96032d0f11f";
        /**
         * Earcon resource path paired with VALID_NOTIFICATION_ID.
         */
        public static final String EARCON = "/path/to/earcon";

        // Short alert identifier in the asset cache.
        public static final String SHORT_ALERT_ASSET = "ed7edb59-6b25-323a-a878-a96032d0f11f";

        // Asset resource names and locations for mock reminders.
        private static final String RESOURCE_NAME_1 = "resource.mp3";
        private static final String RESOURCE_NAME_2 = "resource_different.mp3";
        private static final String REMINDER_EARCON_1 = "echo_system_alerts_reminder_start_v01.mp3";
        private static final String REMINDER_EARCON_2 = "echo_system_alerts_reminder_different_start.mp3";

        /**
         * Joined to the resource names by plain concatenation in the static block, so no separator
         * is inserted between them.
         */
        private static final String REMINDER_EARCONS_S3_LOCATION = "https://reminder-earcons.example/";
        private static final String REMINDER_INTEG_LOCATION = "https://tts-urlservice.example/2/sample-resource/";

        /**
         * The three lists differ in exactly one resource each: ASSET_LIST2 changes the first
         * asset's earcon and ASSET_LIST3 changes the second asset's file. All three use the same
         * two ids in the same order.
         */
        public static final List<Asset> ASSET_LIST = new ArrayList<>();
        public static final List<Asset> ASSET_LIST2 = new ArrayList<>();
        public static final List<Asset> ASSET_LIST3 = new ArrayList<>();
        /**
         * Must stay declared above the static block. Referring to a later-declared static field by
         * simple name in a static initializer is a compile-time error in Java.
         */
        private static final String VALID_NOTIFICATION_ID_2 = "ec2767c2-0479-38cd-b7c9-bc3584a238e5";

        static {
            // Insertion order fixes list positions: index 0 is VALID_NOTIFICATION_ID and index 1
            // is VALID_NOTIFICATION_ID_2 in every list.
            ASSET_LIST.add(new Asset(VALID_NOTIFICATION_ID, REMINDER_EARCONS_S3_LOCATION + REMINDER_EARCON_1));
            ASSET_LIST.add(new Asset(VALID_NOTIFICATION_ID_2, REMINDER_INTEG_LOCATION + RESOURCE_NAME_1));
            ASSET_LIST2.add(new Asset(VALID_NOTIFICATION_ID, REMINDER_EARCONS_S3_LOCATION + REMINDER_EARCON_2));
            ASSET_LIST2.add(new Asset(VALID_NOTIFICATION_ID_2, REMINDER_INTEG_LOCATION + RESOURCE_NAME_1));
            ASSET_LIST3.add(new Asset(VALID_NOTIFICATION_ID, REMINDER_EARCONS_S3_LOCATION + REMINDER_EARCON_1));
            ASSET_LIST3.add(new Asset(VALID_NOTIFICATION_ID_2, REMINDER_INTEG_LOCATION + RESOURCE_NAME_2));
        }
        /*
         * Loop count for AlertExtensions
         */
        public static final int LOOP_COUNT = 2;

        /*
         * Loop pause in milliseconds for AlertExtensions
         */
        public static final int LOOP_PAUSE_IN_MILLIS = 6000;

        // Music alarm id, provider name and entity
        public static final String MUSIC_ALARM_ID = "123-456-789-ABCDEF";
        public static final String MUSIC_ALARM_PROVIDER = "Spotify";
        public static final String MUSIC_ALARM_ENTITY = "Elvis Presley";
    }
}
