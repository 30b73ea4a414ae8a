package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Replaces the Offline Canceled Timed Event table with the Offline Support Timed Event table
 */
public final class AddOfflineSupportTimedEventsMigration implements IDbMigration {
    private static AddOfflineSupportTimedEventsMigration sInstance = null;

    /**
     * Lazily creates the single shared instance. It is synchronized so that concurrent first calls
     * cannot create two.
     */
    public static synchronized AddOfflineSupportTimedEventsMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddOfflineSupportTimedEventsMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method
    private AddOfflineSupportTimedEventsMigration() { }

    /**
     * The steps mirror upgrade: create, copy, then drop. Dropping before copying would lose every
     * id.
     */
    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        // create old table and copy all data from new into old
        AlertsDatabaseUtils.createTable(db, AlertsTable.OFFLINE_CANCELLED_TIMED_EVENT_TABLE);

        // Only the id column is carried across, and any other column in the newer table is
        // discarded.
        db.execSQL("INSERT INTO offline_cancelled_timed_event"
                + " (id) SELECT id FROM offline_support_timed_event");

        AlertsDatabaseUtils.dropTable(db, AlertsTable.OFFLINE_SUPPORT_TIMED_EVENT_TABLE);
    }

    /**
     * The order create, copy, drop keeps the ids in at least one table at every step.
     */
    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        // create our new table
        AlertsDatabaseUtils.createTable(db, AlertsTable.OFFLINE_SUPPORT_TIMED_EVENT_TABLE);

        // copy all existing data
        db.execSQL("INSERT INTO offline_support_timed_event"
                + " (id) SELECT id FROM offline_cancelled_timed_event");

        // drop our old table
        AlertsDatabaseUtils.dropTable(db, AlertsTable.OFFLINE_CANCELLED_TIMED_EVENT_TABLE);
    }
}
