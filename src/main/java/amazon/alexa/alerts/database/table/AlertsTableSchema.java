/*
 * Defines each table's column list as the text placed inside the CREATE TABLE parentheses. Most
 * lists are built with String.format, which pairs placeholders and column names by position.
 * Foreign keys in the assets and next_instance tables point at timed_events.id.
 */
package amazon.alexa.alerts.database.table;

public final class AlertsTableSchema {

    @Deprecated
    public static final String OFFLINE_CANCELLED_TIMED_EVENT_TABLE_SCHEMA =
            "id TEXT PRIMARY KEY";

    /**
     * With no primary key, the same id may appear on several rows.
     */
    public static final String OFFLINE_SUPPORT_TIMED_EVENT_TABLE_SCHEMA =
            "id TEXT, isSnoozed INTEGER,timeISO8601 TEXT";

    /**
     * Each of the 35 %s fragments takes the name at the same position; for example, the tenth,
     * "version", becomes "version integer not null". Adding a column needs both a fragment and a
     * name at matching positions, because too few names makes String.format throw when the class
     * loads.
     */
    public static final String TIMED_EVENT_TABLE_SCHEMA =
            String.format(
                    "%s text primary key, %s text not null, %s text not null, %s text not null, %s text not null, %s text, %s text, %s text not null, %s text, %s integer not null, %s integer, %s text, %s integer, %s integer not null, %s text, %s text, %s integer, %s integer, %s integer, %s text, %s integer, %s text, %s text, %s text, %s integer, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text,%s integer, %s text",
                    "id", "clientId", "type", "time", "timeISO8601", "utcTimeOfDay", "earcon", "eventStatus", "instanceState", "version",
                    "createdDate", "recurringPattern", "originalDurationInMillis", "isRinging", "label", "shortAlertAsset",
                    "durationInSeconds", "loopPauseInMillis", "loopCount", "originalTime", "isExpired", "musicalAlarmId",
                    "musicalAlarmEntity",
                    "musicalAlarmProvider",
                    "cancelNextOccurrence", "readableTextForRecurrenceRules", "recurrenceRules",
                    "instanceId", "personType", "personId", "localTimedEventState", "aplPreRingingUrl", "aplRingingUrl", "requiresFollowUp", "secondaryText");

    public static final String RETAINED_TIMED_EVENT_TABLE_SCHEMA =
            String.format(
                    "%s text primary key, %s text not null",
                    "id", "clientId");

    /**
     * The composite key lets one assetId appear under different timed events, but only once per
     * event.
     */
    public static final String ASSET_TABLE_SCHEMA =
            String.format(
                    "%s text, %s text, %s text NOT NULL, CONSTRAINT assets_pk PRIMARY KEY(%s, %s) FOREIGN KEY(%s) REFERENCES %s(%s)",
                    "assetId", "timedEventId", "assetUrl", "assetId", "timedEventId", "timedEventId", AlertsTableName.TIMED_EVENT_TABLE_NAME, "id");

    /**
     * Unlike in timed_events, time and recurringPattern are both required here.
     */
    public static final String RECURRING_ALARM_TABLE_SCHEMA =
            String.format(
                    "%s text primary key, %s text not null, %s text not null",
                    "id", "time", "recurringPattern");

    public static final String NEXT_INSTANCE_TABLE_SCHEMA =
            String.format(
                    "%s TEXT PRIMARY KEY, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, FOREIGN KEY(%s) REFERENCES %s(%s)",
                    "instanceId", "parentId", "triggerTime", "createdTime", "lastedUpdatedTime", "instanceState", "computedOnDevice", "parentId", AlertsTableName.TIMED_EVENT_TABLE_NAME, "id");

    /**
     * In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so _id is assigned automatically
     * when an insert leaves it out.
     */
    public static final String NOTIFICATION_EVENT_CACHE_TABLE_SCHEMA = String.format(
                    "%s INTEGER PRIMARY KEY, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL",
            "_id", "namespace", "name", "payload");

    private AlertsTableSchema() {
    }
}
