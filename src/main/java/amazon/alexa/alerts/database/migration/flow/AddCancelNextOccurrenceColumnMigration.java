/*
 * Adds one integer column, cancelNextOccurrence, to the timed-event table on upgrade and does
 * nothing on downgrade. A single instance is created lazily and reused; the object holds no state
 * of its own, so every caller shares the same one.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Alters {@link AlertsTable#TIMED_EVENT_TABLE}'s records to have a "cancelNextOccurrence" column.
 */
public final class AddCancelNextOccurrenceColumnMigration implements IDbMigration {
    private static AddCancelNextOccurrenceColumnMigration sInstance = null;

    /**
     * Synchronized so that two threads making the first call cannot each construct an instance.
     */
    public static synchronized AddCancelNextOccurrenceColumnMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddCancelNextOccurrenceColumnMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method.
    private AddCancelNextOccurrenceColumnMigration() { }

    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        // No-op.
    }

    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        AlertsDatabaseUtils.addIntegerColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "cancelNextOccurrence");
    }
}
