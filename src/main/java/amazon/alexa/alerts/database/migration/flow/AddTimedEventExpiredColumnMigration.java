/*
 * Adds an integer isExpired column to the timed-event table on upgrade and leaves the table
 * untouched on downgrade. Only one instance exists, created on the first getInstance call and
 * reused after that.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Alters {@link AlertsTable#TIMED_EVENT_TABLE}'s records to have a isExpired column.
 */
public final class AddTimedEventExpiredColumnMigration implements IDbMigration {
    private static AddTimedEventExpiredColumnMigration sInstance = null;

    public static synchronized AddTimedEventExpiredColumnMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddTimedEventExpiredColumnMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method.
    private AddTimedEventExpiredColumnMigration() { }

    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        // No-op.
    }

    /**
     * The flow calls this for the version key it is mapped to, then sets the database version to
     * that key.
     */
    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        AlertsDatabaseUtils.addIntegerColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "isExpired");
    }
}
