/*
 * Creates the recurring-alarm table on upgrade and drops it on downgrade, so a downgrade removes
 * the table together with every row stored in it. The single instance comes from the synchronized
 * getInstance.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Creates {@link AlertsTable#RECURRING_ALARM_TABLE}.
 */
public final class AddRecurringAlarmsMigration implements IDbMigration {
    private static AddRecurringAlarmsMigration sInstance = null;

    public static synchronized AddRecurringAlarmsMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddRecurringAlarmsMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method.
    private AddRecurringAlarmsMigration() { }

    /**
     * After this drop returns, the flow sets the version to this step's key and records the
     * downgrade metrics.
     */
    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        AlertsDatabaseUtils.dropTable(db, AlertsTable.RECURRING_ALARM_TABLE);
    }
    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        AlertsDatabaseUtils.createTable(db, AlertsTable.RECURRING_ALARM_TABLE);
    }
}
