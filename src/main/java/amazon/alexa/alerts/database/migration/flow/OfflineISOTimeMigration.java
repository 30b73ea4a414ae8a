/*
 * Adds a text column named timeISO8601 to the offline support timed events table when it is
 * missing, and otherwise only logs. This class writes no values into existing rows; it only adds
 * the column. getInstance returns one lazily created shared instance, and downgrade makes no
 * change.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Adds the time of the alarm in ISO 8601 format to the offline support timed events table.
 */
public final class OfflineISOTimeMigration implements IDbMigration {
    private static final String TAG = LogUtils.getLogTag(OfflineISOTimeMigration.class);

    private static OfflineISOTimeMigration sInstance = null;

    private OfflineISOTimeMigration() {
    }

    /**
     * Fetches an instance of this class.
     *
     * @return The instance.
     */
    public static synchronized OfflineISOTimeMigration getInstance() {
        if (sInstance == null) {
            sInstance = new OfflineISOTimeMigration();
        }

        return sInstance;
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        // Looks the column up by table name first, so an upgrade on a table that already has
        // timeISO8601 only logs instead of adding it again.
        if (AlertsDatabaseUtils.isFieldPresentInTable(database, AlertsTable.OFFLINE_SUPPORT_TIMED_EVENT_TABLE.getTableName(),
                "timeISO8601")) {
            Log.i(TAG, "ISO time column already present; skipping alteration.");
        } else {
            AlertsDatabaseUtils.addTextColumnToTable(database, AlertsTable.OFFLINE_SUPPORT_TIMED_EVENT_TABLE,
                    "timeISO8601");
        }
    }

    /**
     * Empty, so a downgrade leaves the timeISO8601 column and its values in place.
     */
    @Override
    public void downgrade(SQLiteDatabase database) {

    }
}
