package amazon.alexa.alerts.database;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.database.table.AlertsTableDefinition;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

/**
 * Helpers for low level database schema operations.
 */
public final class AlertsDatabaseUtils {
    private static final String TAG = LogUtils.getLogTag(AlertsDatabaseUtils.class);
    private static final int PRAGMA_COLUMN_NAME_INDEX = 1;

    private AlertsDatabaseUtils() {}

    public static void addColumnToTable(SQLiteDatabase database,
                                        AlertsTableDefinition tableDef,
                                        String fieldName,
                                        String dataType) {
        Log.d(TAG, "Adding new " + dataType + " column " + fieldName + " to table " + tableDef.getTableName());

        if (!isFieldPresentInTable(database, tableDef.getTableName(), fieldName)) {
            // For example, fieldName "label" with dataType "TEXT" gives the SQL "ALTER TABLE
            // <table> ADD COLUMN label TEXT".
            final String fieldDefinition = fieldName + " " + dataType;
            final String addColumnSql = "ALTER TABLE " + tableDef.getTableName() + " ADD COLUMN " + fieldDefinition;
            final SQLiteStatement statement = database.compileStatement(addColumnSql);
            try {
                statement.execute();
            } catch (SQLiteException ex) {
                Log.wtf(TAG, "Failed to add column " + fieldDefinition + " for table " + tableDef.getTableName(), ex);
                // Rethrown after logging so the failure reaches the caller and is not swallowed
                // here.
                throw ex;
            } finally {
                // Closed on both success and failure so the compiled statement is never leaked.
                statement.close();
            }
        } else {
            Log.w(TAG, fieldName + " column already present in table " + tableDef.getTableName() + "; skipping alteration.");
        }
    }

    public static void addIntegerColumnToTable(final SQLiteDatabase database,
                                               final AlertsTableDefinition tableDef,
                                               final String fieldName) {
        addColumnToTable(database, tableDef, fieldName, "INTEGER");
    }

    public static void addTextColumnToTable(final SQLiteDatabase database,
                                            final AlertsTableDefinition tableDef,
                                            final String fieldName) {
        addColumnToTable(database, tableDef, fieldName, "TEXT");
    }

    public static void createTable(final SQLiteDatabase database,
                                   final AlertsTableDefinition tableDef) {
        Log.d(TAG, "Creating table: " + tableDef.getTableName());
        final SQLiteStatement statement = database.compileStatement(tableDef.getCreateTableSql());
        try {
            statement.execute();
        } catch (SQLiteException ex) {
            Log.wtf(TAG, "Create table execution failed for " + tableDef.getTableName(), ex);
            throw ex;
        } finally {
            statement.close();
        }
    }

    public static void dropTable(final SQLiteDatabase database,
                                 final AlertsTableDefinition tableDef) {
        Log.d(TAG, "Dropping table: " + tableDef.getTableName());
        final SQLiteStatement statement = database.compileStatement(tableDef.getDeleteTableSql());
        try {
            statement.execute();
        } catch (SQLiteException ex) {
            Log.wtf(TAG, "Drop table execution failed for " + tableDef.getTableName(), ex);
            throw ex;
        } finally {
            statement.close();
        }
    }

    public static boolean isFieldPresentInTable(final SQLiteDatabase database,
                                                final String tableName,
                                                final String fieldName) {
        // try-with-resources closes the cursor on every return path, including the early true.
        try (Cursor cursor = database.rawQuery(String.format("PRAGMA table_info(%s)", tableName), null)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String column = cursor.getString(PRAGMA_COLUMN_NAME_INDEX);
                // The match is exact and case-sensitive, through String.equals.
                if (fieldName.equals(column)) {
                    return true;
                }
                cursor.moveToNext();
            }
            return false;
        }
    }
}
