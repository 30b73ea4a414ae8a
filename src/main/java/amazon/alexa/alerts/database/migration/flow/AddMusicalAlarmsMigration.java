/*
 * Gives the timed-event table three text columns for musical alarms (musicalAlarmId,
 * musicalAlarmEntity and musicalAlarmProvider) when upgrading, and makes no change when
 * downgrading. It is a lazily built singleton with no fields besides the instance itself, so the
 * order in which callers first ask for it does not matter.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Alters {@link AlertsTable#TIMED_EVENT_TABLE}'s records to have musicalAlarmId, musicalAlarmEntity
 * and musicalAlarmProvider columns.
 */
public final class AddMusicalAlarmsMigration implements IDbMigration {
    private static AddMusicalAlarmsMigration sInstance = null;

    public static synchronized AddMusicalAlarmsMigration getInstance() {
        if(sInstance == null) {
            sInstance = new AddMusicalAlarmsMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method
    private AddMusicalAlarmsMigration() { }

    /**
     * Downgrade keeps the three columns; the flow still records the lower version after this no-op
     * returns.
     */
    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        // No-op.
    }

    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "musicalAlarmId");
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "musicalAlarmEntity");
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "musicalAlarmProvider");
    }
}
