/*
 * Repairs databases whose timed events table lacks the isExpired column. The upgrade checks for
 * the column and reuses the upgrade step of AddTimedEventExpiredColumnMigration only when the
 * column is missing, so it is never added twice. The downgrade does nothing.
 */
package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTable;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Check if the isExpired column is present in the timed events table or not. If not, add it via
 * the {@link AddTimedEventExpiredColumnMigration} migration
 */
public class FixMissingTimedEventExpiredColumnMigration implements IDbMigration {
    private static final String TAG = LogUtils.getLogTag(FixMissingTimedEventExpiredColumnMigration.class);

    private static FixMissingTimedEventExpiredColumnMigration sInstance = null;

    public FixMissingTimedEventExpiredColumnMigration() {
    }

    /**
     * Lazily creates one shared instance; being synchronized keeps two threads from each creating
     * their own on first use.
     */
    public static synchronized FixMissingTimedEventExpiredColumnMigration getInstance() {
        if (sInstance == null) {
            sInstance = new FixMissingTimedEventExpiredColumnMigration();
        }

        return sInstance;
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        final String tableName = AlertsTable.TIMED_EVENT_TABLE.getTableName();
        final String columnName = "isExpired";
        if (AlertsDatabaseUtils.isFieldPresentInTable(database, tableName, columnName)) {
            Log.i(TAG, "Column isExpired already present;ignoring addition.");
        } else {
            AddTimedEventExpiredColumnMigration.getInstance().upgrade(database);
        }
    }

    /**
     * Empty, so moving back past this version leaves any isExpired column that was added in place.
     */
    @Override
    public void downgrade(SQLiteDatabase database) {
    }
}
