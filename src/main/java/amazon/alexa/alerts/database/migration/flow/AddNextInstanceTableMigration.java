/*
 * Creates the next-instance table and adds an instanceId text column to the timed-event table on
 * upgrade, while downgrade only writes a debug log. Both methods log under a tag built from this
 * class, and the one shared instance comes from getInstance.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;
import amazon.alexa.alerts.utils.ModelLogUtils;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Adds Next Instance table
 */
public final class AddNextInstanceTableMigration implements IDbMigration {
    private static final String TAG = ModelLogUtils.getLogTag(AddNextInstanceTableMigration.class);

    private static AddNextInstanceTableMigration sInstance = null;

    public static synchronized AddNextInstanceTableMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddNextInstanceTableMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method
    private AddNextInstanceTableMigration() { }

    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        // no-op
        Log.d(TAG, "Downgrading from NEXT_INSTANCE_TABLE db version. Doing nothing.");
    }

    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        Log.d(TAG, "Upgrading to NEXT_INSTANCE_TABLE db version.");
        // The table is created before the column is added; an exception from either call
        // propagates to the flow, which then throws and leaves the stored version at its previous
        // value.
        AlertsDatabaseUtils.createTable(db, AlertsTable.NEXT_INSTANCE_TABLE);
        AlertsDatabaseUtils.addTextColumnToTable(db, AlertsTable.TIMED_EVENT_TABLE, "instanceId");
    }


}
