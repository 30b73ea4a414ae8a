/*
 * Adds the aplPreRingingUrl and aplRingingUrl text columns to the timed-event table as one
 * migration step, and leaves the schema as it is when stepping back down. The migration flow
 * obtains the shared instance through getInstance, calls upgrade or downgrade, and then sets the
 * database version itself.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Alters {@link AlertsTable#TIMED_EVENT_TABLE}'s records to have aplPreRingingUrl and aplRingingUrl columns.
 */
public final class AddAplScreenUrlMigration implements IDbMigration {
    private static AddAplScreenUrlMigration sInstance = null;

    public static synchronized AddAplScreenUrlMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddAplScreenUrlMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method.
    private AddAplScreenUrlMigration() { }

    /**
     * Nothing is removed on downgrade, so both URL columns stay in the table.
     */
    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        // No-op.
    }

    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "aplPreRingingUrl");
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "aplRingingUrl");
    }
}
