/*
 * Holds the SQLite table names that AlertsTable, AlertsTableQuery and AlertsTableSchema build
 * their SQL from, so each name is spelled in one place.
 */
package amazon.alexa.alerts.database.table;

public final class AlertsTableName {

    /**
     * Changing a value changes every statement that uses it. An existing database keeps the old
     * table, and CREATE TABLE IF NOT EXISTS would then add a new, empty one.
     */
    public static final String ASSET_TABLE_NAME = "assets";
    public static final String RECURRING_ALARM_TABLE_NAME = "recurring_alarms";
    public static final String RETAINED_TIMED_EVENT_TABLE_NAME = "retained_timed_events";
    @Deprecated
    public static final String OFFLINE_CANCELLED_TIMED_EVENT_TABLE_NAME = "offline_cancelled_timed_event";
    public static final String OFFLINE_SUPPORT_TIMED_EVENT_TABLE_NAME = "offline_support_timed_event";
    public static final String TIMED_EVENT_TABLE_NAME = "timed_events";
    public static final String NEXT_INSTANCE_TABLE = "next_instance";
    public static final String NOTIFICATION_EVENT_CACHE_TABLE_NAME = "notification_event_cache";

    private AlertsTableName() {
    }
}
