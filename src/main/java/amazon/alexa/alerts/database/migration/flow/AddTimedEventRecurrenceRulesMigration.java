/*
 * Adds the readableTextForRecurrenceRules and recurrenceRules text columns to the timed-event
 * table on upgrade, and leaves them on downgrade. Upgrade first asks whether recurrenceRules
 * already exists and, if so, skips both additions, so running it on a table that already has that
 * column does not try to add it again.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Alters {@link AlertsTable#TIMED_EVENT_TABLE}'s records to have recurrence rules and
 * readable text columns.
 */
public final class AddTimedEventRecurrenceRulesMigration implements IDbMigration {
    private static AddTimedEventRecurrenceRulesMigration sInstance = null;

    public static synchronized AddTimedEventRecurrenceRulesMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddTimedEventRecurrenceRulesMigration();
        }
        return sInstance;
    }

    /**
     * Log tag for the skip message written in upgrade.
     */
    private static final String TAG = LogUtils.getLogTag(AddTimedEventRecurrenceRulesMigration.class);

    // Private constructor defined for the getInstance method.
    private AddTimedEventRecurrenceRulesMigration() { }

    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        //No-op.
    }

    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        // Only recurrenceRules is checked: if it is present, readableTextForRecurrenceRules is not
        // added either, and the step still returns normally so the flow sets the version.
        if (AlertsDatabaseUtils.isFieldPresentInTable(db, AlertsTable.TIMED_EVENT_TABLE.getTableName(),
                "recurrenceRules")) {
            Log.i(TAG, "Recurrence rules columns already present;skipping alteration.");
            return;
        }

        AlertsDatabaseUtils
                .addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "readableTextForRecurrenceRules");
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "recurrenceRules");
    }
}
