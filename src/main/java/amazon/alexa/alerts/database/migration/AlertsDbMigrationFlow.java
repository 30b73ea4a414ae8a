package amazon.alexa.alerts.database.migration;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.NavigableMap;

/**
 * This class executes all database upgrade/downgrade scripts.
 */
public class AlertsDbMigrationFlow {
    private static final String TAG = LogUtils.getLogTag(AlertsDbMigrationFlow.class);

    private final Context mContext;

    private final IDbMigrationMetricsRecorder dbUpgradeMetricsRecorder;
    private final IDbMigrationMetricsRecorder dbDowngradeMetricsRecorder;

    public AlertsDbMigrationFlow(@NonNull Context context) {
        mContext = context;

        // Each upgrade step records one metric. For example, reaching version 7 records
        // alarm_db_helper_upgrade_to_version_7 with an alert-state suffix added by
        // recordDbChangeMetric.
        dbUpgradeMetricsRecorder = new IDbMigrationMetricsRecorder() {
            @Override
            public void recordMetrics(SQLiteDatabase db, int nextVersion) {
                String nextVersionMetricName = "alarm_db_helper_upgrade_to_version_" + nextVersion;
                recordDbChangeMetric(nextVersionMetricName, db);
            }
        };
        // keeping track of the previous version for downgrading metrics
        dbDowngradeMetricsRecorder = new IDbMigrationMetricsRecorder() {
            @Override
            public void recordMetrics(SQLiteDatabase db, int nextVersion) {
                String previousVersionMetricName =
                        "alarm_db_helper_downgrade_to_version_" + nextVersion;
                // applyMigrations calls this after setVersion(nextVersion), so db.getVersion()
                // already returns nextVersion. Both numbers in this name therefore match, e.g.
                // _from_version_3_to_version_3.
                String isSameVersionMetricName = "alarm_db_helper_downgrade_from_version_"
                        + db.getVersion() + "_to_version_" + nextVersion;

                // Each downgrade step records two metrics and queries the timed_events count once
                // for each.
                recordDbChangeMetric(previousVersionMetricName, db);
                recordDbChangeMetric(isSameVersionMetricName, db);
            }
        };
    }

    /**
     * Implements the metrics recording after applying both upgrade and downgrade migrations to the database
     */
    private interface IDbMigrationMetricsRecorder {
        void recordMetrics(SQLiteDatabase db, int nextVersion);
    }

    /**
     * Applies migration logic to the database depending on whether upgradeDatabase is true or false.
     * Additionally, it will record metrics regarding whether or not alerts exist in the database after
     * each migration step.
     * @param db the database
     * @param migrationFlow a NavigableMap of the database versions
     * @param upgradeDatabase a boolean determining whether or not to run the upgrade or downgrade scripts
     * @param metricsRecorder IDbMigrationMetricsRecorder object who records metrics after each time
     *                        IDbMigration#upgrade or IDbMigration#downgrade is called.
     */
    private void applyMigrations(@NonNull SQLiteDatabase db, @NonNull NavigableMap<Integer, IDbMigration> migrationFlow,
            boolean upgradeDatabase, @NonNull IDbMigrationMetricsRecorder metricsRecorder)
            throws DatabaseMigrationException {
        // Steps run in the map's own key order. A downgrade flow must iterate from the highest
        // version down, which also makes firstKey() the starting version shown in
        // executeDowngrade's log.
        for (Map.Entry<Integer, IDbMigration> migrationStep : migrationFlow.entrySet()) {
            int nextVersion = migrationStep.getKey();
            IDbMigration databaseMigrator = migrationStep.getValue();

            try {
                Log.i(TAG, "Applying migration " + nextVersion + " to database");

                // The only difference between a database upgrade and downgrade is which method is called on a stepwise
                // basis. Upgrade takes the database from version n-1 to n, while downgrade takes the database from
                // version n back to n-1.
                if (upgradeDatabase) {
                    databaseMigrator.upgrade(db);
                } else {
                    databaseMigrator.downgrade(db);
                }
                // The version is written only after the step's script returns, so a step that
                // throws leaves the last completed version in place.
                db.setVersion(nextVersion);

                // Record a metrics when a migration script is applied
                metricsRecorder.recordMetrics(db, nextVersion);

                Log.i(TAG, "Applied database version " + nextVersion);
            } catch (Exception e) {
                String msg = "Error in applying database to version " + nextVersion;
                Log.wtf(TAG, msg, e); // What a Terrible Failure!

                throw new DatabaseMigrationException(msg, e);
            }
        }
    }

    /**
     * Executes the downgrade script for the database and records various metrics regarding the database
     * and the versions it downgrades between.
     *
     * @param db alarms database
     * @param downgradeFlow map of database versions to their migrations
     * @throws DatabaseMigrationException on bad migration script application
     */
    public void executeDowngrade(@NonNull SQLiteDatabase db, @NonNull NavigableMap<Integer, IDbMigration> downgradeFlow)
            throws DatabaseMigrationException {
        // On an empty flow, firstKey() throws NoSuchElementException before any step runs.
        Log.i(TAG,
                "Downgrading database from " + downgradeFlow.firstKey() + " down to " + downgradeFlow.lastKey());
        applyMigrations(db, downgradeFlow, false, dbDowngradeMetricsRecorder);
    }

    /**
     * Executes the upgrade script for the database and records various metrics regarding the upgraded version number
     * and whether the database has alerts.
     *
     * @param db alarms database
     * @param upgradeFlow map of database versions to their migrations
     */
    public void executeUpgrade(@NonNull SQLiteDatabase db, @NonNull NavigableMap<Integer, IDbMigration> upgradeFlow)
            throws DatabaseMigrationException {

        // As in executeDowngrade, an empty flow throws here from firstKey().
        Log.i(TAG, "Upgrading database from " + upgradeFlow.firstKey() + " up to " + upgradeFlow.lastKey());
        applyMigrations(db, upgradeFlow, true, dbUpgradeMetricsRecorder);
    }

    /**
     * Gets the number of timed_events in the database.
     * @param db timers and alarms database
     * @return number of timers and alarms in the database
     */
    long getTimedEventCount(@NonNull SQLiteDatabase db) {
        long numberOfRows = 0;
        try {
            // A null database and a failed count query both yield 0, which recordDbChangeMetric
            // reports as _no_alerts.
            if (db == null) {
                Log.e(TAG,"attempting to get count of rows but database is null, returning 0");
                return numberOfRows;
            }
            numberOfRows = DatabaseUtils.queryNumEntries(db, "timed_events");
        } catch (SQLiteException sqLiteException) {
            Log.e(TAG, "Cannot get count of rows in table timed_events, returning 0",
                    sqLiteException);
        }
        return numberOfRows;
    }

    /**
     * Record a DbChange metric, appending _with_alerts if the database has previous alerts
     * and _no_alerts if the database has no timed events, respectively
     * @param metricName The name of the metric getting recorded
     * @param db timers and alarms database
     */
    void recordDbChangeMetric(String metricName, SQLiteDatabase db) {
        // Any row counts as having alerts, e.g. a count of 1 turns
        // alarm_db_helper_upgrade_to_version_7 into
        // alarm_db_helper_upgrade_to_version_7_with_alerts.
        String metricNameWithAlertState = getTimedEventCount(db) > 0 ? (metricName + "_with_alerts")
                : (metricName + "_no_alerts");
        MetricsManager.getInstance().recordOccurrence(mContext, metricNameWithAlertState);
    }
}
