package amazon.alexa.alerts.database.migration.flow;

import amazon.alexa.alerts.database.migration.IDbMigration;

import com.google.common.collect.ImmutableSortedMap;

import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Class that manages, keeps track of all Alerts database migrations.
 */
public final class AlertsDbMigrations {
    /**
     * The version in which the RRULES (recurrence rules) database table was added.
     */
    public static final int RECURRENCE_RULES_DB_VERSION = 18;

    /**
     * Keyed by the schema version each migration produces, so the migration under key k runs when
     * a database moves up to version k. Versions 14, 22 and 26 have no entry and contribute no
     * step.
     */
    public static final NavigableMap<Integer, IDbMigration> DB_VERSION_MIGRATION_MAP;

    static {
        // TreeMap keeps the keys ascending whatever the put order, which the subMap range queries
        // below rely on. Putting the same version twice would silently replace the earlier
        // migration.
        NavigableMap<Integer, IDbMigration> map = new TreeMap<>();
        map.put(7, AddSupportForRemindersMigration.getInstance());
        map.put(8, AddTimedEventLoopCountMigration.getInstance());
        map.put(9, AddTimedEventOriginalTimeMigration.getInstance());
        map.put(10, AddTimedEventExpiredColumnMigration.getInstance());
        map.put(11, AddMusicalAlarmsMigration.getInstance());
        map.put(12, AddCancelNextOccurrenceColumnMigration.getInstance());
        map.put(13, AddRecurringAlarmsMigration.getInstance());
        map.put(15, FixClientIdMigration.getInstance());
        map.put(16, AddOfflineCanceledTimedEventTableMigration.getInstance());
        map.put(17, AddOfflineSupportTimedEventsMigration.getInstance());
        map.put(18, AddTimedEventRecurrenceRulesMigration.getInstance());
        map.put(19, AddNextInstanceTableMigration.getInstance());
        map.put(20, AddTimedEventTargetMigration.getInstance());
        map.put(21, FixMissingTimedEventExpiredColumnMigration.getInstance());
        map.put(23, AddNotificationEventCacheTableMigration.getInstance());
        map.put(24, OfflineISOTimeMigration.getInstance());
        map.put(25, LocalTimedEventStateMigration.getInstance());
        map.put(27, AddAplScreenUrlMigration.getInstance());
        map.put(28, AddFollowUpMigration.getInstance());
        // Wrapped into an immutable sorted map
        DB_VERSION_MIGRATION_MAP = ImmutableSortedMap.copyOfSorted(map);
    }

    private AlertsDbMigrations() {
    }

    /**
     * Gets all downgrades necessary to revert from a given schema version to a target schema version.
     *
     * @param currVersion The current schema version in use by the database.
     * @param targetVersion The final schema version to downgrade to.
     * @return All required downgrade migrations ordered from highest to lowest version, from current version to target version.
     */
    public static NavigableMap<Integer, IDbMigration> getDowngradesToApply(int currVersion, int targetVersion) {
        // Descending order makes newer migrations come before older ones.
        NavigableMap<Integer, IDbMigration> descDowngrades = DB_VERSION_MIGRATION_MAP.subMap(
                targetVersion, false, currVersion, true).descendingMap();
        return descDowngrades;
    }

    /**
     * Gets the latest database schema version.
     *
     * @return The version.
     */
    public static int getLatestVersion() {
        // The highest key, 28 here. Adding a migration under a higher version raises it.
        return DB_VERSION_MIGRATION_MAP.lastKey();
    }

    /**
     * Gets all upgrades necessary to progress from a given schema version to a target schema version.
     *
     * @param currVersion The current schema version in use by the database.
     * @param targetVersion The final schema version to upgrade to.
     * @return All required upgrade migrations orderes from lowest to highest version, from current version to target version.
     */
    public static NavigableMap<Integer, IDbMigration> getUpgradesToApply(int currVersion, int targetVersion) {
        // The current version is excluded because its migration has already run. For example, from
        // 25 to 28 this yields 27 then 28; 26 has no entry.
        return DB_VERSION_MIGRATION_MAP.subMap(currVersion, false, targetVersion, true);
    }
}
