/*
 * Adds a text column named localTimedEventState to the timed events table when the column is
 * absent. On a table that already has it, the upgrade only logs and changes nothing. getInstance
 * hands out one lazily created shared instance, and downgrade does nothing.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class LocalTimedEventStateMigration implements IDbMigration {
    private static final String TAG = LogUtils.getLogTag(LocalTimedEventStateMigration.class);

    private static LocalTimedEventStateMigration sInstance = null;

    private LocalTimedEventStateMigration() {
    }

    /**
     * Fetches an instance of this class.
     *
     * @return The instance.
     */
    public static synchronized LocalTimedEventStateMigration getInstance() {
        if (sInstance == null) {
            sInstance = new LocalTimedEventStateMigration();
        }

        return sInstance;
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        // The presence check lets the upgrade run again on an already migrated table without
        // adding the same column a second time.
        if (AlertsDatabaseUtils.isFieldPresentInTable(database, AlertsTable.TIMED_EVENT_TABLE.getTableName(), "localTimedEventState")) {
            Log.i(TAG, "Local Timed Event State column already present; skipping alteration.");
        } else {
            AlertsDatabaseUtils.addTextColumnToTable(database, AlertsTable.TIMED_EVENT_TABLE, "localTimedEventState");
        }
    }

    /**
     * Empty, so a downgrade keeps the localTimedEventState column.
     */
    @Override
    public void downgrade(SQLiteDatabase database) {

    }
}
