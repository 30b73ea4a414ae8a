package com.amazon.tv.alexaalerts;

/**
 * Defines constants for the metrics keys needed for the Metrics API.
 *
 */
public final class MetricsConstants {

    /**
     * A private constructor keeps this a holder of constants only. DELIMITER joins key parts, so
     * "SET" and "NO" give "SET_NO", the form of METRIC_SET_NO.
     */
    private MetricsConstants() {
    }

    /**
     * Represents the delimiter character used to create composite keys.
     */
    public static final char DELIMITER = '_';

    /**
     * Marker when an alert is set
     */
    public static final String METRIC_SET = "SET";
    /**
     * Marker when set alert confirmation is not received
     */
    public static final String METRIC_SET_NO = "SET_NO";
    /**
     * Marker when alert is stopped by voice
     */
    public static final String METRIC_RINGING_STOPPED_VOICE = "RINGING_STOPPED_VOICE";
    /**
     * Marker when alert is stopped by Other UI
     */
    public static final String METRIC_RINGING_STOPPED_OTHER_UI = "RINGING_STOPPED_OTHER_UI";
    /**
     * Marker when alert stops ringing due to time out
     */
    public static final String METRIC_RINGING_STOPPED_TIME_OUT = "RINGING_STOPPED_TIME_OUT";
    /**
     * Marker when alert is stopped by dismiss press
     */
    public static final String METRIC_RINGING_STOPPED_DISMISS_PRESS = "RINGING_STOPPED_DISMISS_PRESS";
    /**
     * Marker when alert is stopped by remote action button press
     */
    public static final String METRIC_RINGING_STOPPED_ACTION_BUTTON = "RINGING_STOPPED_ACTION_BUTTON";
    /**
     * Marker when alert is stopped by a back press
     */
    public static final String METRIC_RINGING_STOPPED_BACK_PRESS = "RINGING_STOPPED_BACK_PRESS";
    /**
     * Marker when alert is stopped by default value
     */
    public static final String METRIC_RINGING_STOPPED_DEFAULT = "RINGING_STOPPED_DEFAULT";
    /**
     * Marker when a alert is cancelled using voice
     */
    public static final String METRIC_CANCEL_VOICE = "CANCEL_VOICE";
    /**
     * Marker when a alert is cancelled using remote
     */
    public static final String METRIC_CANCEL_REMOTE = "CANCEL_REMOTE";
    /**
     * Marker when a alert is snoozed using voice
     */
    public static final String METRIC_RINGING_SNOOZE_VOICE = "RINGING_SNOOZE_VOICE";
    /**
     * Marker when a alert is snoozed using remote action button
     */
    public static final String METRIC_RINGING_SNOOZE_REMOTE = "RINGING_SNOOZE_REMOTE";
    /**
     * Marker recording whether an alarm has once rung
     */
    public static final String METRIC_RING = "RING";
    /**
     * Marker for Braavos/Stark OTA upgrade outcome
     */
    public static final String METRIC_BRAAVOS_ALERTS_DELETED = "BRAAVOS_ALERTS_DELETED";

    /**
     * Marker for Alerts List View not showing
     */
    public static final String METRIC_LIST_VIEW = "LIST_VIEW";

    /**
     * Marker for Alerts List View not showing when you use the notification card
     */
    public static final String METRIC_LIST_VIEW_NC = "LIST_VIEW_NOTIFICATION_CARD";

    /**
     * Marker for when an alert fire intent has been received but the
     * event can't be found in storage.
     */
    public static final String METRIC_MISSED_TIMED_EVENT = "MISSED_TIMED_EVENT";

    /**
     * Pivot key marking for telemetry the version of the app.
     */
    public static final String PIVOT_KEY_APP_VERSION = "AppVersionNumber";

    /**
     * Constants used for sending Minerva metrics
     */
    public static final class Minerva {

        /**
         * These are opaque ids used exactly as given. Nothing in this class builds or parses them.
         */
        public static final String RING_SCHEMA_ID = "cj78/2/02330400";
        public static final String NOTIFICATION_SCHEMA_ID = "j48y/2/02330400";
        public static final String TIMED_EVENT_SCHEMA_ID = "sswx/2/02330400";

        /**
         * Package-private, unlike the other constants, so only classes in this package can read
         * it.
         */
        static final String US_EAST_1_REGION = "us-east-1";

        // AlexaAlerts Group ID
        public static final String GROUP_ID = "vmdlh1yn";

        // Timed Event Schema
        public static final String TIMED_EVENT_COUNT = "timedEventCount";
        public static final String TIMED_EVENT_NAME = "timedEventName";
        public static final String TIMED_EVENT_TYPE = "timedEventType";

        // Notification Schema
        public static final String NOTIFICATION_EVENT_COUNT = "notificationEventCount";
        public static final String NOTIFICATION_EVENT_TYPE = "notificationEventType";

        // Ring Schema
        public static final String RING_EVENT_COUNT = "ringEventCount";
        public static final String RING_EVENT_TYPE = "ringEventType";
    }
}
