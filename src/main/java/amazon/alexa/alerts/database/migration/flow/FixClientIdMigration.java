package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.table.AlertsTableQuery;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Migration that fixes the invalid client ids in the timed events table by parsing the compound
 * "id" column into its notification id and client id pieces.
 */
public final class FixClientIdMigration implements IDbMigration {
    private static final String TAG = LogUtils.getLogTag(FixClientIdMigration.class);
    private static final String CLIENT_ID_BEGINNING = "amzn1.as-ct.v1.";

    private static FixClientIdMigration sInstance = null;

    private FixClientIdMigration() {
    }

    /**
     * Fetches an instance of this class
     *
     * @return An instance of this class.
     */
    public static FixClientIdMigration getInstance() {
        if (sInstance == null) {
            sInstance = new FixClientIdMigration();
        }

        return sInstance;
    }

    /**
     * Foreign key enforcement cannot be switched inside a transaction. So any open transaction is
     * committed, the switch is made, and a new one is begun. Work done before the switch therefore
     * stays committed even if a later step fails.
     */
    private void switchForeignKeyState(SQLiteDatabase database, final boolean enabled) {
        boolean hasTransactions = database.inTransaction();
        try {
            if (hasTransactions) {
                Log.i(TAG, "Ending transaction to switch foreign keys state.");
                database.setTransactionSuccessful();
                database.endTransaction();
            }
            database.setForeignKeyConstraintsEnabled(enabled);
            Log.i(TAG, "Successfully switched foreign keys state to enabled: " + enabled);
        } finally {
            // Runs even if the switch throws, so the caller still has an open transaction to end.
            if (hasTransactions) {
                Log.i(TAG, "Beginning transaction post switching foreign key state.");
                database.beginTransaction();
            }
        }
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean foreignKeysEnabled = false;
        try (Cursor cursor = database.rawQuery("PRAGMA foreign_keys", null)) {
            cursor.moveToNext();
            int foreignKeysState = cursor.getInt(0);
            foreignKeysEnabled = (foreignKeysState == 1);
        }

        // Find the rows whose client id does not start with the expected prefix.
        String[] retrieveIdsWithInvalidClientIds = { "id" };
        final String selectionQuery = "clientId NOT LIKE ?";
        final String[] queryParam = new String[] { CLIENT_ID_BEGINNING + "%" };
        try (Cursor cursor = database.query("timed_events", retrieveIdsWithInvalidClientIds, selectionQuery,
                queryParam, null, null, null)) {
            // This is turned off before the empty check. The finally block below restores it on
            // every exit, including the early return.
            if (foreignKeysEnabled) {
                // Prevent foreign keys from getting updated as we update the notification ids in our corresponding tables.
                Log.i(TAG, "Foreign keys are enabled, temporarily turning off");
                switchForeignKeyState(database, false);
            }

            if (cursor.getCount() == 0) {
                Log.i(TAG, "No client ids are invalid, nothing needs to be fixed");
                return;
            }

            while (cursor.moveToNext()) {
                final String fullClientId = cursor.getString(cursor.getColumnIndex("id"));
                final String parsedNotificationId = TimedEvent.parseNotificationIdFromFullId(fullClientId);
                final String parsedClientId = TimedEvent.parseClientIdFromFullId(fullClientId);

                // Update timed events table rows with invalid values (id -> notificationId, clientId -> clientId)
                ContentValues timedEventTableValues = new ContentValues();
                timedEventTableValues.put("id", parsedNotificationId);
                timedEventTableValues.put("clientId", parsedClientId);
                // Rows are matched on the old compound id. A count other than 1 is logged, but the
                // loop carries on with the next row.
                final int rowsUpdated = database.update("timed_events", timedEventTableValues,
                        AlertsTableQuery.NOTIFICATION_ID_QUERY,
                        new String[] { fullClientId });
                if (rowsUpdated != 1) {
                    Log.wtf(TAG, "Rows updated is " + rowsUpdated + ", for fixing client id " + fullClientId);
                }
                // The values object is reused; clearing it keeps id and clientId from being
                // written into the assets table.
                timedEventTableValues.clear();

                // Replace every instance in assets table where the timed event id == the full client id
                timedEventTableValues.put("timedEventId", parsedNotificationId);
                // Asset rows still pointing at the old compound id are moved to the parsed id.
                // With enforcement off, nothing else keeps these references in step.
                final int assetTableRowsUpdated = database.update("assets",
                        timedEventTableValues,
                        AlertsTableQuery.generateColumnMatchingParamQuery("timedEventId"),
                        new String[] { fullClientId });
                Log.i(TAG, "Assets updated matching full id, " + fullClientId + ": " + assetTableRowsUpdated);
            }
        } finally {
            if (foreignKeysEnabled) {
                Log.i(TAG, "Re-enabling foreign keys");
                switchForeignKeyState(database, true);
            }
        }
    }

    @Override
    public void downgrade(SQLiteDatabase database) {
    }
}
