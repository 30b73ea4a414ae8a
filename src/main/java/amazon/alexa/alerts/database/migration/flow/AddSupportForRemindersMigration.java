package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Alters {@link AlertsTable#TIMED_EVENT_TABLE}'s records to have a label, shortAlertAsset,
 * durationInSeconds, and loopPauseInMillis column, and creates {@link AlertsTable#ASSET_TABLE}.
 */
public final class AddSupportForRemindersMigration implements IDbMigration {
    private static AddSupportForRemindersMigration sInstance = null;

    /**
     * Lazily creates the single shared instance. It is synchronized so that concurrent first calls
     * cannot create two.
     */
    public static synchronized AddSupportForRemindersMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddSupportForRemindersMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method.
    private AddSupportForRemindersMigration() { }

    /**
     * Dropping the asset table loses its rows, and a later upgrade recreates it empty.
     */
    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        // Leaves the added columns in place and drops the asset table.
        AlertsDatabaseUtils.dropTable(db, AlertsTable.ASSET_TABLE);
    }

    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        // label and shortAlertAsset are text, while durationInSeconds and loopPauseInMillis are
        // integers.
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "label");
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "shortAlertAsset");
        AlertsDatabaseUtils.addIntegerColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "durationInSeconds");
        AlertsDatabaseUtils.addIntegerColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "loopPauseInMillis");

        // The asset table is created after the four timed event columns.
        AlertsDatabaseUtils.createTable(db, AlertsTable.ASSET_TABLE);
    }
}
