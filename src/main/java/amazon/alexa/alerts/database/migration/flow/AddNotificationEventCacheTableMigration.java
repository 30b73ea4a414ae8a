/*
 * Creates the notification event cache table when the database is upgraded through this step and
 * does nothing when it is downgraded past it. getInstance lazily builds and returns the one shared
 * object, and upgrade logs at debug level before creating the table.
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
 * Adds Notification Event Cache Table
 */
public final class AddNotificationEventCacheTableMigration implements IDbMigration {
    private static final String TAG = ModelLogUtils.getLogTag(AddNotificationEventCacheTableMigration.class);

    private static AddNotificationEventCacheTableMigration sInstance = null;

    public static synchronized AddNotificationEventCacheTableMigration getInstance() {
        if (sInstance == null) {
            sInstance = new AddNotificationEventCacheTableMigration();
        }
        return sInstance;
    }

    // Private constructor defined for the getInstance method
    private AddNotificationEventCacheTableMigration() { }

    /**
     * The cache table is not dropped here, so it remains, along with its rows, after a downgrade
     * sets the lower version.
     */
    @Override
    public void downgrade(@NonNull SQLiteDatabase db) {
        // no-op
    }

    @Override
    public void upgrade(@NonNull SQLiteDatabase db) {
        Log.d(TAG, "Upgrading to NOTIFICATION_EVENT_CACHE db version.");
        AlertsDatabaseUtils.createTable(db, AlertsTable.NOTIFICATION_EVENT_CACHE_TABLE);
    }

}
