/*
 * Adds a text column, originalTime, to the timed-event table during an upgrade and makes no change
 * during a downgrade. The class is final with a private constructor, so getInstance is the only
 * way to obtain its single shared instance.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Alters {@link AlertsTable#TIMED_EVENT_TABLE}'s records to have an originalTime column.
 */
public final class AddTimedEventOriginalTimeMigration implements IDbMigration {
    private static AddTimedEventOriginalTimeMigration sInstance = null;

    public static synchronized AddTimedEventOriginalTimeMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddTimedEventOriginalTimeMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method.
    private AddTimedEventOriginalTimeMigration() { }

    /**
     * The column stays after downgrade; only the version number recorded by the flow goes back.
     */
    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        // No-op.
    }

    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "originalTime");
    }
}
