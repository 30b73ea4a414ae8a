/*
 * Extends the timed-event table with an integer requiresFollowUp column and a text secondaryText
 * column when upgrading, and leaves both in place when downgrading. Callers reach the one shared
 * instance through getInstance rather than the private constructor.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Alters {@link AlertsTable#TIMED_EVENT_TABLE}'s records to have a requiresFollowUp, and secondaryText column.
 */
public final class AddFollowUpMigration implements IDbMigration {
    private static AddFollowUpMigration sInstance = null;

    public static synchronized AddFollowUpMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddFollowUpMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method.
    private AddFollowUpMigration() { }

    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        // No-op.
    }

    /**
     * The two columns are added one after another; if either call throws, the flow wraps the
     * exception in DatabaseMigrationException and does not set this step's version.
     */
    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        AlertsDatabaseUtils.addIntegerColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "requiresFollowUp");
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "secondaryText");
    }
}
