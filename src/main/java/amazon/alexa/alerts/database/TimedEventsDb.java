/*
 * Constants naming the alerts SQLite database file and the columns of its timed-event rows.
 * Neither class can be instantiated. Query and schema code refers to columns through Column, so
 * each SQL name is spelled in one place. The Java constant name and the stored SQL name often
 * differ: COLUMN_NOTIFICATION_ID is stored as "id", while COLUMN_ID is the Android "_id" row key.
 */
package amazon.alexa.alerts.database;

import android.provider.BaseColumns;

/**
 * Defines Alerts database
 */
public final class TimedEventsDb {

    /**
     * Name of the SQLite file opened for alerts; changing it points the app at a different file,
     * and rows in the old one would not be found.
     */
    public static final String DATABASE_NAME = "alarms.db";

    /**
     * Only the static constants are meant to be used, so construction is blocked.
     */
    private TimedEventsDb() {}

    /**
     * Column names of the alerts database.
     */
    public static final class Column {

        private Column() {
            // private constructor to restrict instantiation.
        }

        /**
         * BaseColumns._ID, the "_id" key that Android cursor-based adapters expect as the row id.
         */
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String COLUMN_NAMESPACE = "namespace";
        /**
         * Stored under the plain SQL name "id", which is separate from COLUMN_ID ("_id"); mixing
         * the two would query the wrong column.
         */
        public static final String COLUMN_NOTIFICATION_ID = "id";
        public static final String COLUMN_ASSET_ID = "assetId";
        public static final String COLUMN_TIME_MILLISEC = "time";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_PAYLOAD = "payload";
        public static final String COLUMN_COMPUTED_ON_DEVICE = "computedOnDevice";
        public static final String COLUMN_TARGET_PERSON_ID = "personId";
        public static final String COLUMN_VERSION = "version";
        public static final String COLUMN_CLIENT_ID = "clientId";

        public static final String COLUMN_RECURRING_PATTERN = "recurringPattern";
        /**
         * Deprecated names stay defined because existing database files may still contain these
         * columns; removing a constant would not drop the column.
         */
        @Deprecated
        public static final String COLUMN_UTC_TIME_OF_DAY = "utcTimeOfDay";
        /**
         * Added to existing tables through the AlertsDatabaseUtils add-column helpers, which skip
         * the change if the column already exists.
         */
        public static final String COLUMN_SHORT_ALERT_ASSET = "shortAlertAsset";
        public static final String COLUMN_ASSET_URL = "assetUrl";
        public static final String COLUMN_LABEL = "label";
        @Deprecated
        public static final String COLUMN_IS_EXPIRED = "isExpired";
        @Deprecated
        public static final String COLUMN_IS_RINGING = "isRinging";
        @Deprecated
        public static final String COLUMN_IS_SNOOZED = "isSnoozed";
        /**
         * Holds the event status as a single column, alongside the deprecated per-flag columns
         * isExpired, isRinging and isSnoozed.
         */
        public static final String COLUMN_EVENT_STATUS = "eventStatus";
        public static final String COLUMN_TARGET_PERSON_TYPE = "personType";
        public static final String COLUMN_CREATED_TIME = "createdTime";
        public static final String COLUMN_CREATED_DATE = "createdDate";
        /**
         * Stored as "timedEventId"; the constant drops the "timed" prefix, so search by SQL name
         * when tracing raw queries.
         */
        public static final String COLUMN_EVENT_ID= "timedEventId";
        public static final String COLUMN_MUSICAL_ALARM_PROVIDER = "musicalAlarmProvider";
        public static final String COLUMN_MUSICAL_ALARM_ID = "musicalAlarmId";
        public static final String COLUMN_MUSICAL_ALARM_ENTITY = "musicalAlarmEntity";
        /**
         * Separate from COLUMN_TIME_MILLISEC ("time"), so a row can hold the same moment in both
         * columns and updates should keep them in step.
         */
        public static final String COLUMN_TIME_ISO8601 = "timeISO8601";
        public static final String COLUMN_APL_PRE_RINGING_URL = "aplPreRingingUrl";
        public static final String COLUMN_APL_RINGING_URL = "aplRingingUrl";
        public static final String COLUMN_ORIGINAL_TIME = "originalTime";
        public static final String COLUMN_LOCAL_TIMED_EVENT_STATE = "localTimedEventState";
        public static final String COLUMN_TRIGGER_TIME = "triggerTime";
        public static final String COLUMN_ORIGINAL_DURATION_MILLISEC = "originalDurationInMillis";
        public static final String COLUMN_REQUIRES_FOLLOW_UP = "requiresFollowUp";
        public static final String COLUMN_RECURRENCE_RULES = "recurrenceRules";
        public static final String COLUMN_READABLE_TEXT_FOR_RECURRENCE_RULES = "readableTextForRecurrenceRules";
        /**
         * Stored as "loopCount"; COLUMN_LOOP_PAUSE_MILLISEC ("loopPauseInMillis") is the related
         * column for the pause between loops.
         */
        public static final String COLUMN_LOOP_COUNT = "loopCount";
        /**
         * Deprecated like the other flagged columns; the name stays so reads of older rows can
         * still find it.
         */
        @Deprecated
        public static final String COLUMN_DURATION_SECONDS = "durationInSeconds";
        public static final String COLUMN_LOOP_PAUSE_MILLISEC = "loopPauseInMillis";
        public static final String COLUMN_CANCEL_NEXT_OCCURRENCE = "cancelNextOccurrence";
        public static final String COLUMN_EARCON = "earcon";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_SECONDARY_TEXT = "secondaryText";
        /** Time of last modification */
        public static final String COLUMN_LAST_UPDATED_TIME = "lastedUpdatedTime";
        /** Timed event instance id attribute.  */
        public static final String COLUMN_INSTANCE_ID = "instanceId";
        /** Timed event instance state attribute.  */
        public static final String COLUMN_INSTANCE_STATE = "instanceState";
        /** Timed event parent id attribute.  */
        public static final String COLUMN_PARENT_ID = "parentId";
    }
}
