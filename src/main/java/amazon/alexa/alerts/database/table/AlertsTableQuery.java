/*
 * Supplies SQL text for the alerts database: WHERE fragments with ? placeholders, whose arguments
 * callers pass in placeholder order; SELECT statements that find assets tied to stale timed
 * events; and statements that copy ids between the cancelled and support tables. Every field is
 * built when the class loads.
 */
package amazon.alexa.alerts.database.table;

import java.util.concurrent.TimeUnit;

public final class AlertsTableQuery {

    public static final String TYPE_IN_FUTURE_QUERY = "type = ? AND time >= ?";

    public static final String NOTIFICATION_ID_QUERY = generateColumnMatchingParamQuery("id");

    public static final String IS_RINGING_QUERY = generateColumnMatchingParamQuery("localTimedEventState");

    public static final String ASSETS_FOR_NOTIFICATION_ID_QUERY = generateColumnMatchingParamQuery("timedEventId");

    /**
     * Expands to "id = ? AND ( localTimedEventState = ? OR localTimedEventState = ? )", so it
     * takes three arguments: an id and two state values.
     */
    public static final String NOTIFICATION_ID_IS_RINGING_QUERY = NOTIFICATION_ID_QUERY + " AND ( " + IS_RINGING_QUERY + " OR " + IS_RINGING_QUERY + " )";

    /**
     * A non-null recurringPattern satisfies the bracketed OR, so recurring events match whatever
     * their time.
     */
    public static final String TYPE_QUERY_WITH_TIME_OR_NON_NULL_RECURRING_PATTERN = generateColumnMatchingParamQuery("type")
            + " AND (time >= ? OR recurringPattern IS NOT NULL)";

    // Non-recurring timed events more than four hours in the past (time is stored in milliseconds)
    public static final String STALE_EVENT_QUERY = AlertsTableName.TIMED_EVENT_TABLE_NAME + ".time < (strftime('%s','now') - "
            + TimeUnit.HOURS.toSeconds(4) + ") * 1000 AND " + AlertsTableName.TIMED_EVENT_TABLE_NAME + ".recurringPattern IS NULL";

    /**
     * Static fields initialize in textual order, so STALE_EVENT_QUERY must stay above this line or
     * the join would embed "null". Its cutoff is (now in seconds − 14400) × 1000; for example, it
     * is 985,600,000 ms when now is 1,000,000 s.
     */
    public static final String STALE_EVENTS_INNER_JOIN_QUERY = generateStaleInnerJoinQuery("timedEventId");

    public static final String STALE_ASSETS_INNER_JOIN_QUERY = generateStaleInnerJoinQuery("assetId");

    /**
     * Only id is copied, so isSnoozed and timeISO8601 are NULL in the new rows. The support table
     * has no key, so running this twice duplicates ids.
     */
    public static final String COPY_COLUMNS_FROM_CANCELLED_TABLE_TO_SUPPORT_TABLE = "INSERT INTO " + AlertsTableName.OFFLINE_SUPPORT_TIMED_EVENT_TABLE_NAME
            + " (id) SELECT id FROM " + AlertsTableName.OFFLINE_CANCELLED_TIMED_EVENT_TABLE_NAME;

    /**
     * The target's id is a primary key, so a repeated id in the source makes this INSERT fail.
     */
    public static final String COPY_COLUMNS_FROM_SUPPORT_TABLE_TO_OFFLINE_TABLE = "INSERT INTO " + AlertsTableName.OFFLINE_CANCELLED_TIMED_EVENT_TABLE_NAME
            + " (id) SELECT id FROM " + AlertsTableName.OFFLINE_SUPPORT_TIMED_EVENT_TABLE_NAME;

    private AlertsTableQuery() {
    }

    /**
     * The argument is matched with LIKE, so any % or _ in it acts as a wildcard.
     */
    public static String generateColumnLikeParamQuery(String columnName) {
        return columnName + " LIKE ?";
    }

    public static String generateColumnMatchingParamQuery(String columnName) {
        return columnName + " = ?";
    }

    /**
     * Selects columnName from the assets rows whose timed event matches STALE_EVENT_QUERY. For
     * example, "assetId" lists the asset ids of stale non-recurring events.
     */
    private static String generateStaleInnerJoinQuery(String columnName) {
        return "SELECT " + AlertsTableName.ASSET_TABLE_NAME + "." + columnName
                + " FROM " + AlertsTableName.TIMED_EVENT_TABLE_NAME + " INNER JOIN " + AlertsTableName.ASSET_TABLE_NAME + " ON "
                + AlertsTableName.TIMED_EVENT_TABLE_NAME + ".id" + " "
                + " = " + AlertsTableName.ASSET_TABLE_NAME + ".timedEventId" + " WHERE "
                + STALE_EVENT_QUERY;
    }
}
