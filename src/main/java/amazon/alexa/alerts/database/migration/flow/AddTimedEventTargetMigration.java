/*
 * Adds personType and personId text columns to the timed-event table on upgrade, while downgrade
 * leaves them there. The one shared instance is built lazily inside the synchronized getInstance.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Alters {@link AlertsTable#TIMED_EVENT_TABLE}'s records to have alerts associated with personType and personId.
 */
public final class AddTimedEventTargetMigration implements IDbMigration {
    private static AddTimedEventTargetMigration sInstance = null;

    public static synchronized AddTimedEventTargetMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddTimedEventTargetMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method
    private AddTimedEventTargetMigration() { }

    /**
     * Implements IDbMigration.downgrade; it removes nothing, so both person columns survive a
     * downgrade.
     */
    public void downgrade(@NonNull SQLiteDatabase db) {
        // No-op.
    }

    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        // personType is added before personId; if either call throws, the flow reports the failure
        // for this version and leaves the stored version unchanged.
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "personType");
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "personId");
    }
}
