/*
 * Pairs each alerts table name from AlertsTableName with its column list from AlertsTableSchema in
 * one shared AlertsTableDefinition constant, so callers get a table's CREATE and DROP statements
 * from a single object. The constants are built once when the class loads and are only read
 * afterwards.
 */
package amazon.alexa.alerts.database.table;

public final class AlertsTable {

    public static final AlertsTableDefinition ASSET_TABLE =
            new AlertsTableDefinition(AlertsTableName.ASSET_TABLE_NAME, AlertsTableSchema.ASSET_TABLE_SCHEMA);

    /**
     * The deprecated cancelled-events table still has a definition, and AlertsTableQuery still
     * holds statements that copy ids between it and the offline support table.
     */
    @Deprecated
    public static final AlertsTableDefinition OFFLINE_CANCELLED_TIMED_EVENT_TABLE =
            new AlertsTableDefinition(AlertsTableName.OFFLINE_CANCELLED_TIMED_EVENT_TABLE_NAME, AlertsTableSchema.OFFLINE_CANCELLED_TIMED_EVENT_TABLE_SCHEMA);

    public static final AlertsTableDefinition OFFLINE_SUPPORT_TIMED_EVENT_TABLE =
            new AlertsTableDefinition(AlertsTableName.OFFLINE_SUPPORT_TIMED_EVENT_TABLE_NAME, AlertsTableSchema.OFFLINE_SUPPORT_TIMED_EVENT_TABLE_SCHEMA);

    public static final AlertsTableDefinition RECURRING_ALARM_TABLE =
            new AlertsTableDefinition(AlertsTableName.RECURRING_ALARM_TABLE_NAME, AlertsTableSchema.RECURRING_ALARM_TABLE_SCHEMA);

    public static final AlertsTableDefinition RETAINED_TIMED_EVENT_TABLE =
            new AlertsTableDefinition(AlertsTableName.RETAINED_TIMED_EVENT_TABLE_NAME, AlertsTableSchema.RETAINED_TIMED_EVENT_TABLE_SCHEMA);

    public static final AlertsTableDefinition TIMED_EVENT_TABLE =
            new AlertsTableDefinition(AlertsTableName.TIMED_EVENT_TABLE_NAME, AlertsTableSchema.TIMED_EVENT_TABLE_SCHEMA);

    /**
     * Unlike its neighbours, this takes its name from NEXT_INSTANCE_TABLE, which holds the string
     * "next_instance".
     */
    public static final AlertsTableDefinition NEXT_INSTANCE_TABLE =
            new AlertsTableDefinition(AlertsTableName.NEXT_INSTANCE_TABLE, AlertsTableSchema.NEXT_INSTANCE_TABLE_SCHEMA);

    public static final AlertsTableDefinition NOTIFICATION_EVENT_CACHE_TABLE =
            new AlertsTableDefinition(AlertsTableName.NOTIFICATION_EVENT_CACHE_TABLE_NAME, AlertsTableSchema.NOTIFICATION_EVENT_CACHE_TABLE_SCHEMA);

    private AlertsTable() {
    }
}
