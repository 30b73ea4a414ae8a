/*
 * Creates the offline cancelled timed-event table on upgrade and drops it on downgrade, so the two
 * methods undo each other at the schema level. getInstance returns a single lazily created
 * instance.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Adds Offline Canceled Timed Event table
 */
public final class AddOfflineCanceledTimedEventTableMigration implements IDbMigration {
    private static AddOfflineCanceledTimedEventTableMigration sInstance = null;

    public static synchronized AddOfflineCanceledTimedEventTableMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddOfflineCanceledTimedEventTableMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method
    private AddOfflineCanceledTimedEventTableMigration() { }

    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        // Dropping the table discards any rows it holds; AddOfflineSupportTimedEventsMigration's
        // downgrade instead copies ids back into this table before dropping its own.
        AlertsDatabaseUtils.dropTable(db, AlertsTable.OFFLINE_CANCELLED_TIMED_EVENT_TABLE);
    }

    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        AlertsDatabaseUtils.createTable(db, AlertsTable.OFFLINE_CANCELLED_TIMED_EVENT_TABLE);
    }
}
