package amazon.alexa.alerts.database.migration;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Interface definition that has hooks for both upgrading and downgrading
 * the Alerts database to different versions.
 */
public interface IDbMigration {
    /**
     * Defines a transition from version n-1 to version n
     *
     * @param db database to be upgraded
     */
    void upgrade(@NonNull SQLiteDatabase db);

    /**
     * Defines a transition from version n to version n-1
     *
     * @param db database to be downgraded
     */
    void downgrade(@NonNull SQLiteDatabase db);
}
