/*
 * Stores alarm-style timed events and their side data in the SQLite database "alarms.db", through
 * one shared helper returned by getInstance. Reads run a query, walk the cursor row by row and
 * turn each row into a model object; for timed events, each row also triggers a lookup of its
 * asset rows keyed by the cleaned notification ID. Writes build ContentValues, and the multi-table
 * changes (an event plus its assets, or stale events plus their assets) run inside one
 * transaction. Asset files on disk are managed through FileStorageManager, with a row-count check
 * so that a file shared by several asset rows is kept. Schema versions come from the migration
 * list: upgrades run through the migration flow, while a failed upgrade or any downgrade drops and
 * recreates every table.
 */
package amazon.alexa.alerts.engine;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.database.AlertsDatabaseUtils;
import amazon.alexa.alerts.database.migration.AlertsDbMigrationFlow;
import amazon.alexa.alerts.database.migration.DatabaseMigrationException;
import amazon.alexa.alerts.database.migration.IDbMigration;
import amazon.alexa.alerts.database.migration.flow.AlertsDbMigrations;
import amazon.alexa.alerts.database.table.AlertsTable;
import amazon.alexa.alerts.database.table.AlertsTableQuery;
import amazon.alexa.alerts.model.Asset;
import amazon.alexa.alerts.model.OfflineSupportTimedEvent;
import amazon.alexa.alerts.model.RetainedTimedEvent;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimedEventState;
import amazon.alexa.alerts.retry.CachedNotificationEventContent;
import amazon.alexa.alerts.utils.AlarmUtils;
import amazon.alexa.alerts.utils.DeviceUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Trace;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableMap;
import java.util.Set;

/**
 * Configure and manage database object that is responsible for managing
 * information about alarms. This mechanism uses a {@link SQLiteOpenHelper} to create
 * the native SQLite database stored on disk.
 */
public final class AlarmDBHelper extends SQLiteOpenHelper {

    /**
     * Log tag for every message here; it is also the prefix of the source label passed to
     * AlarmUtils.validateTimedEventForMetrics.
     */
    private static final String TAG = LogUtils.getLogTag(AlarmDBHelper.class);

    /**
     * File name for the database
     */
    private static final String DATABASE_NAME = "alarms.db";

    /**
     * Lazily created by getInstance under the class lock; nothing shown here resets it, so the
     * first context passed in is the one the helper keeps.
     */
    private static AlarmDBHelper sInstance;

    /**
     * Context handed to the constructor; through getInstance it is the storage context from
     * DeviceUtils. It is used for metrics and for every FileStorageManager call.
     */
    private final Context mAlarmContext;
    /**
     * Consulted only by onUpgrade. The package-private constructor takes it from the caller, while
     * getInstance builds a default flow from the context.
     */
    private AlertsDbMigrationFlow mMigrationFlow;

    /**
     * Constructor with a given migration flow
     *
     * @param context current execution context
     * @param migrationFlow flow used to apply database upgrades
     */
    AlarmDBHelper(Context context, AlertsDbMigrationFlow migrationFlow) {
        // The latest migration version is the version SQLiteOpenHelper compares with the stored
        // one on the first getReadableDatabase or getWritableDatabase call, and that comparison
        // decides whether onCreate, onUpgrade or onDowngrade runs.
        super(context, DATABASE_NAME, null, AlertsDbMigrations.getLatestVersion());
        mAlarmContext = context;
        mMigrationFlow = migrationFlow;
    }

    /**
     * Used only by getInstance, so the shared helper always gets a migration flow built on its own
     * context.
     */
    private AlarmDBHelper(Context context) {
        super(context, DATABASE_NAME, null, AlertsDbMigrations.getLatestVersion());
        mAlarmContext = context;
        mMigrationFlow = new AlertsDbMigrationFlow(mAlarmContext);
    }

    // Closes the cursor of this component
    private void closeCursor(Cursor cursor) {
        // Callers set their cursor to null before the try and close it in finally, so a query that
        // throws reaches this point with null.
        if (cursor != null) {
            cursor.close();
        }
    }

    /*
     * Create list of TimedEvents given a valid cursor.
     */
    private List<TimedEvent> createEventList(Cursor cursor) {
        // Expects a non-null cursor. For an empty cursor, moveToFirst fails and isAfterLast is
        // already true, so the list stays empty. Each row runs one asset query on a readable
        // handle, so N rows cost N+1 queries.
        List<TimedEvent> eventList = new ArrayList<>(cursor.getCount());
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            eventList.add(getTimedEventFromCursor(cursor));
            cursor.moveToNext();
        }

        return eventList;
    }

    /**
     * Both tables are emptied with no where clause and no transaction of its own. Only the
     * timed_events count is returned; the number of asset rows removed is discarded. Asset files
     * on disk are not touched.
     */
    private int deleteAllTimedEvents(SQLiteDatabase db) {
        Trace.beginSection("AlarmDBHelper.deleteAllTimedEvents");

        // Remove the assets before the timed events
        db.delete("assets", null, null);

        int count = db.delete("timed_events", null, null);
        Trace.endSection();
        return count;
    }

    /**
     * The event rows come from queryTableForAllData, which opens its own readable handle, while db
     * is used only for each row's asset lookup. Rows come back in no stated order.
     */
    private List<TimedEvent> getAllTimedEvents(SQLiteDatabase db) {
        Trace.beginSection("AlarmDBHelper.getAllTimedEvents");
        Cursor cursor = null;
        try {
            cursor = queryTableForAllData("timed_events");
            List<TimedEvent> eventList = new ArrayList<>(cursor.getCount());

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                eventList.add(getTimedEventFromCursor(cursor, db));
                cursor.moveToNext();
            }

            return eventList;
        } finally {
            closeCursor(cursor);
            Trace.endSection();
        }
    }

    /**
     * Counts asset rows whose assetId equals the given ID, across every event. deleteAssets treats
     * a count above 1 as shared: for example, two alarms using the same asset give 2, so its file
     * is kept.
     */
    private int getAssetIdRefCount(String assetId) {
        Trace.beginSection("AlarmDBHelper.getAssetIdRefCount");
        Cursor cursor = null;
        try {
            cursor = queryDataMatchingColumn("assets", "assetId", assetId);
            return cursor.getCount();
        } finally {
            closeCursor(cursor);
            Trace.endSection();
        }
    }

    /**
     * Collects the DISTINCT asset IDs of every asset row whose timedEventId contains the cleaned
     * notification ID, matched as a LIKE pattern wrapped in % wildcards. A null ID is concatenated
     * into the pattern as the text "null".
     */
    private Set<String> getAssetIdSetFromLocalDb(String notificationId) {
        Set<String> assetIdSet;

        SQLiteDatabase db = getReadableDatabase();
        Cursor timedEventCursor = null;
        try {
            timedEventCursor = db.query(true /*distinct*/,
                    "assets",
                    new String[]{"assetId"},
                    AlertsTableQuery.generateColumnLikeParamQuery("timedEventId"),
                    new String[]{"%" + getCleanNotificationId(notificationId) + "%"},
                    null, /*groupBy*/
                    null, /*having*/
                    null, /*orderBy*/
                    null /*limit*/);

            // The set is created before the null check, so a null cursor yields an empty set
            // rather than null.
            assetIdSet = new HashSet<>();
            if (timedEventCursor != null) {
                while (timedEventCursor.moveToNext()) {
                    assetIdSet.add(timedEventCursor.getString(0));
                }
            }
        } finally {
            closeCursor(timedEventCursor);
        }

        return assetIdSet;
    }

    /**
     * Builds the in-memory counterpart of getAssetIdSetFromLocalDb. A null or empty asset list
     * gives an empty set, and repeated asset IDs collapse to one entry.
     */
    private Set<String> getAssetIdSetFromTimedEvent(TimedEvent timedEvent) {
        Set<String> assetIdSet = new HashSet<>();
        List<Asset> assetList = timedEvent.getAssetList();
        if (assetList == null || assetList.isEmpty()) {
            return assetIdSet;
        }
        for (Asset asset : assetList) {
            assetIdSet.add(asset.getAssetId());
        }

        return assetIdSet;
    }

    /**
     * Matches timedEventId as a %id% LIKE pattern on the cleaned ID and orders by rowid, so assets
     * come back in the order they were inserted by saveAssets.
     */
    private List<Asset> getAssets(String notificationId, SQLiteDatabase db) {
        Log.d(TAG, "getAssets for event " + notificationId);
        Cursor assetCursor = null;
        try {
            assetCursor = db.query("assets",
                    new String[]{"assetId", "assetUrl"},
                    AlertsTableQuery.generateColumnLikeParamQuery("timedEventId"),
                    new String[]{"%" + getCleanNotificationId(notificationId) + "%"},
                    null /*group by*/,
                    null /*having*/,
                    "rowid ASC");

            return parseAssetList(assetCursor);
        } finally {
            closeCursor(assetCursor);
        }
    }

    /**
     * Reads the current row only; the caller positions the cursor. The _id read here is the key
     * deleteCachedNotificationEvent later matches.
     */
    private CachedNotificationEventContent getCachedNotificationEventContentFromCursor(Cursor cursor) {
        String namespace = cursor.getString(cursor.getColumnIndex("namespace"));
        final String name = cursor.getString(cursor.getColumnIndex("name"));
        /*
        getString is fine even if payload is object as sqlite treats any data types as strings anyway.  Sqlite Std Datatypes
        https://sqlite.org/datatype3.html
         */
        String payload = cursor.getString(cursor.getColumnIndex("payload"));
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        return new CachedNotificationEventContent(id, namespace, name, payload);
    }

    /**
     * Reduces a possibly full ID to the notification ID with
     * TimedEvent.parseNotificationIdFromFullId. When the input was not already in that form, an
     * error is logged but the parsed value is still returned. Null in gives null out.
     */
    private String getCleanNotificationId(String notificationId) {
        String cleanNotificationId = null;
        // Guard against a null value
        if (notificationId != null) {
            cleanNotificationId = TimedEvent.parseNotificationIdFromFullId(notificationId);

            if (!notificationId.equals(cleanNotificationId)) {
                // Expect the notification ID to have already passed through the getNotificationId function
                Log.e(TAG, "Expected notification id, but received: " + notificationId);
            }
        }
        return cleanNotificationId;
    }

    /**
     * Singleton instance of the Alarm Database Helper.
     *
     * @param context current execution context
     * @return singleton instance of the alarm database helper
     */
    public static synchronized AlarmDBHelper getInstance(Context context) {
        // Synchronized, so two threads racing on the first call still create one helper. Calls
        // after the first ignore their context argument.
        if (sInstance == null) {
            sInstance = new AlarmDBHelper(DeviceUtils.getStorageContext(context));
        }

        return sInstance;
    }

    /* Helper for creating a list of timed events now that a cursor has been retrieved */
    private ArrayList<TimedEvent> getListInternal(Cursor cursor) {
        ArrayList<TimedEvent> list;
        if (cursor == null) {
            list = (ArrayList<TimedEvent>) Collections.EMPTY_LIST;
        } else {
            // The list is presized to the row count, and rows are read in the cursor's order; each
            // row also runs its own asset query.
            list = new ArrayList<TimedEvent>(cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getTimedEventFromCursor(cursor));
                cursor.moveToNext();
            }
        }

        return list;
    }

    /**
     * Opens a readable handle for the asset lookup; the two-argument form lets a caller reuse a
     * handle it already holds.
     */
    private TimedEvent getTimedEventFromCursor(Cursor cursor) {
        return getTimedEventFromCursor(cursor, this.getReadableDatabase());
    }

    /**
     * The raw id column is passed to getAssets, which cleans it, so a stored full ID still finds
     * its assets (with an error logged). The parsed event is then checked by AlarmUtils for
     * metrics before being returned.
     */
    private TimedEvent getTimedEventFromCursor(Cursor cursor, SQLiteDatabase db) {
        String notificationId = cursor.getString(cursor.getColumnIndex("id"));
        TimedEvent event = parseTimedEvent(cursor, getAssets(notificationId, db));

        AlarmUtils.validateTimedEventForMetrics(event, TAG + ".getTimedEventFromCursor", mAlarmContext);

        return event;
    }

    /**
     * Advances with moveToNext from wherever the cursor sits, so it relies on a fresh cursor at
     * the position before the first row. It does not close the cursor; getAssets does that in its
     * finally.
     */
    private List<Asset> parseAssetList(Cursor cursor) {
        List<Asset> assetList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String assetId = cursor.getString(cursor.getColumnIndex("assetId"));
            String assetUrl = cursor.getString(cursor.getColumnIndex("assetUrl"));
            assetList.add(new Asset(assetId, assetUrl));
        }
        return assetList;
    }

    /**
     * The id column of this table holds the full ID, as written by saveOfflineCancelledTimedEvent
     * with getFullId, and it is passed through without cleaning.
     */
    private OfflineSupportTimedEvent parseOfflineSupportTimedEvent(Cursor cursor) {
        String fullId = cursor.getString(cursor.getColumnIndex("id"));
        String dateString = cursor.getString(cursor.getColumnIndex("timeISO8601"));
        return new OfflineSupportTimedEvent(fullId, dateString);
    }

    /**
     * The id column here holds the notification ID as given to saveRetainedTimedEvent; it is read
     * back as is.
     */
    private RetainedTimedEvent parseRetainedTimedEvent(Cursor cursor) {
        String notificationId = cursor.getString(cursor.getColumnIndex("id"));
        String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
        return new RetainedTimedEvent(notificationId, clientId);
    }

    /**
     * Public and static so that rows can be parsed without a helper instance. The notification ID
     * is always derived from the stored id column, whatever form that column holds. Every column
     * read without a getColumnIndex check must exist in the cursor; the recurrence and person
     * columns are read only when present.
     */
    public static TimedEvent parseTimedEvent(Cursor cursor, List<Asset> assetList) {
        String notificationId = TimedEvent.parseNotificationIdFromFullId(
                cursor.getString(cursor.getColumnIndex("id")));
        // Fall back to the client ID contained in the full ID when the stored one is not valid.
        String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
        // When the stored client ID fails TimedEvent.isValidClientId, the client ID is taken from
        // the id column instead, so rows saved without a usable clientId still produce one.
        if (!TimedEvent.isValidClientId(clientId)) {
            clientId = TimedEvent.parseClientIdFromFullId(cursor.getString(cursor.getColumnIndex("id")));
        }
        // The stored text is the enum name written by saveTimedEvent; AlarmUtils.getType maps it
        // back to an event type.
        String type = cursor.getString(cursor.getColumnIndex("type"));
        long time = cursor.getLong(cursor.getColumnIndex("time"));
        String timeISO8601 = cursor.getString(cursor.getColumnIndex("timeISO8601"));
        String utcTimeOfDay = cursor.getString(cursor.getColumnIndex("utcTimeOfDay"));
        String originalTime = cursor.getString(cursor.getColumnIndex("originalTime"));
        String earcon = cursor.getString(cursor.getColumnIndex("earcon"));
        String eventStatus = cursor.getString(cursor.getColumnIndex("eventStatus"));
        long version = cursor.getLong(cursor.getColumnIndex("version"));
        long createdDate = cursor.getLong(cursor.getColumnIndex("createdDate"));
        String recurringPattern = cursor
                .getString(cursor.getColumnIndex("recurringPattern"));
        String instanceState = cursor.getString(cursor.getColumnIndex("instanceState"));
        long originalDurationInMillis = cursor.getLong(cursor.getColumnIndex("originalDurationInMillis"));
        String label = cursor.getString(cursor.getColumnIndex("label"));
        String shortAlertAsset = cursor.getString(cursor.getColumnIndex("shortAlertAsset"));
        int loopCount = cursor.getInt(cursor.getColumnIndex("loopCount"));
        int loopPause = cursor.getInt(cursor.getColumnIndex("loopPauseInMillis"));
        // Held as an int here and compared with == 1 below, unlike the other flags.
        int expired = cursor.getInt(cursor.getColumnIndex("isExpired"));
        String musicalAlarmId = cursor.getString(cursor.getColumnIndex("musicalAlarmId"));
        String musicalAlarmEntity = cursor.getString(cursor.getColumnIndex("musicalAlarmEntity"));
        String musicalAlarmProvider = cursor.getString(cursor.getColumnIndex("musicalAlarmProvider"));
        // Flags are stored as integers. This and requiresFollowUp treat any positive value as
        // true, while isExpired needs exactly 1: a stored 2 reads as true here but as not expired
        // there.
        boolean cancelNextOccurrence =
                cursor.getInt(cursor.getColumnIndex("cancelNextOccurrence")) > 0;
        String aplPreRingingUrl =
                cursor.getString(cursor.getColumnIndex("aplPreRingingUrl"));
        String aplRingingUrl =
                cursor.getString(cursor.getColumnIndex("aplRingingUrl"));
        boolean requiresFollowUp = cursor.getInt(
                cursor.getColumnIndex("requiresFollowUp")) > 0;
        String secondaryText =
                cursor.getString(cursor.getColumnIndex("secondaryText"));

        // Both eventStatus and instanceState text are converted by AlarmUtils.getStatus; the
        // assets passed in by the caller become the event's asset list.
        TimedEvent event = new TimedEvent(notificationId, clientId,
                AlarmUtils.getType(type), time, timeISO8601, utcTimeOfDay, earcon,
                AlarmUtils.getStatus(eventStatus), version, createdDate, recurringPattern,
                AlarmUtils.getStatus(instanceState), originalDurationInMillis, label,
                assetList, shortAlertAsset, loopCount, loopPause, originalTime);
        event.setIsExpired(expired == 1);
        event.setMusicalAlarmId(musicalAlarmId);
        event.setMusicalAlarmEntity(musicalAlarmEntity);
        event.setMusicalAlarmProvider(musicalAlarmProvider);
        event.setCancelNextOccurrence(cancelNextOccurrence);
        event.setAplPreRingingUrl(aplPreRingingUrl);
        event.setAplRingingUrl(aplRingingUrl);
        event.setRequiresFollowUp(requiresFollowUp);
        event.setSecondaryText(secondaryText);
        // Stored as the enum's text; a null column leaves the event's default state.
        // TimedEventState.valueOf throws IllegalArgumentException for text that names no constant.
        String localTimedEventState = cursor.getString(cursor.getColumnIndex("localTimedEventState"));
        if (localTimedEventState != null) {
            event.setLocalTimedEventState(TimedEventState.valueOf(localTimedEventState));
        }

        // getColumnIndex returns -1 for a column the cursor lacks; both columns must be present,
        // otherwise the event keeps whatever its constructor set.
        if (cursor.getColumnIndex("recurrenceRules") != -1 &&
                cursor.getColumnIndex("readableTextForRecurrenceRules") != -1) {

            String readableTextForRecurrenceRules = cursor.getString(cursor.getColumnIndex(
                    "readableTextForRecurrenceRules"));
            String recurrenceRulesString = cursor.getString(cursor.getColumnIndex(
                    "recurrenceRules"));

            event.setReadableTextForRecurrenceRules(readableTextForRecurrenceRules);
            // Reverses TimedEvent.getJsonStringForStringList, which produces this JSON text on
            // save and update.
            event.setRecurrenceRules(TimedEvent.getArrayListFromJSON(recurrenceRulesString));
        }

        // Same presence check as the recurrence columns: the person target is applied only when
        // the cursor carries both columns.
        if (cursor.getColumnIndex("personType") != -1
                && cursor.getColumnIndex("personId") != -1) {

            String personType = cursor.getString(cursor.getColumnIndex("personType"));
            String personId = cursor.getString(cursor.getColumnIndex("personId"));

            event.setTargetPersonType(personType);
            event.setTargetPersonId(personId);
        }
        return event;
    }

    /**
     * Returns every column of rows where the column equals the single bound argument, using a
     * selection built by AlertsTableQuery. The caller owns the returned cursor and must close it.
     */
    private Cursor queryDataMatchingColumn(String table, String columnName, String query) {
        Log.d(TAG, "querying table " + table + " for " + columnName + " matching " + query);
        return getReadableDatabase().query(table,
                null /*columns*/,
                AlertsTableQuery.generateColumnMatchingParamQuery(columnName),
                new String[]{query},
                null /*group by*/,
                null /*having*/,
                null /*order by*/);
    }

    /**
     * No selection and no ordering, so rows come back in the order SQLite chooses. The caller
     * closes the cursor.
     */
    private Cursor queryTableForAllData(String tableName) {
        return getReadableDatabase().query(tableName,
                null /*columns*/,
                null /*selection*/,
                null /*selection args*/,
                null /*group by*/,
                null /*having*/,
                null /*order by*/);
    }

    /**
     * Null or empty lists succeed without touching the database. Each asset row stores the cleaned
     * notification ID as timedEventId. Failed inserts are counted down, and the transaction
     * commits when at least one row went in: three assets with two failures leave 1 and commit;
     * three failures leave 0, roll back and return false.
     */
    private boolean saveAssets(String notificationId, List<Asset> assetList, SQLiteDatabase db) {
        if (assetList == null || assetList.size() == 0) {
            return true;
        }
        try {
            db.beginTransaction();
            // Starts at the full count and drops by one for each insert that returns -1.
            int recordsSaved = assetList.size();
            for (Asset asset : assetList) {
                ContentValues values = new ContentValues();
                values.put("assetId", asset.getAssetId());
                values.put("timedEventId", getCleanNotificationId(notificationId));
                values.put("assetUrl", asset.getUrl());

                long count = db.insert("assets", null, values);
                if (count == -1) {
                    recordsSaved--;
                }
            }

            // Returning inside the try still runs endTransaction without a success mark. When this
            // runs nested inside saveTimedEvent's transaction, Android then rolls back the whole
            // outer transaction as well.
            if (recordsSaved <= 0) return false;
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Inserts the event row and its asset rows in one transaction; the event is stored only if
     * both succeed. The notification ID is written as the event reports it, while asset rows use
     * the cleaned form.
     */
    private boolean saveTimedEvent(TimedEvent event, SQLiteDatabase db) {
        Log.d(TAG, "saveTimedEvent for event " + event.toString());
        Trace.beginSection("AlarmDBHelper.saveTimedEvent");
        boolean inserted = false;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("id", event.getNotificationId());
            values.put("clientId", event.getClientId());
            values.put("type", event.getType().name());
            // time is written as the decimal text of the millisecond value.
            values.put("time", String.valueOf(event.getTimeInMillisec()));
            values.put("timeISO8601", event.getTimeInISO8601());
            values.put("utcTimeOfDay", event.getUtcTimeOfDay());
            values.put("originalTime", event.getOriginalTime());
            values.put("earcon", event.getAlertEarcon());
            values.put("eventStatus", event.getEventStatus().name());
            values.put("version", event.getVersion());
            values.put("createdDate", event.getCreatedDate());
            values.put("recurringPattern", event.getRecurringPattern());
            values.put("originalDurationInMillis", event.getOriginalDurationMillisec());
            // A newly saved event always starts with isRinging at 0.
            values.put("isRinging", 0);
            values.put("label", event.getLabel());
            values.put("shortAlertAsset", event.getShortAlertAsset());
            values.put("loopPauseInMillis", event.getLoopPauseMillis());
            values.put("loopCount", event.getLoopCount());
            values.put("isExpired", event.isExpired() ? 1 : 0);
            if (event.isExpired()) {
                Log.i(TAG, String.format("saveTimedEvent for %s with expired=true!", event.getNotificationId()));
            }
            values.put("musicalAlarmId", event.getMusicalAlarmId());
            values.put("musicalAlarmEntity", event.getMusicalAlarmEntity());
            values.put("musicalAlarmProvider", event.getMusicalAlarmProvider());
            values.put("cancelNextOccurrence", event.getCancelNextOccurrence() ? 1 : 0);
            // The two recurrence columns are written only when the open database reports version
            // 18 or higher; below that, the row is inserted without them.
            if (db.getVersion() >= 18) {
                values.put("readableTextForRecurrenceRules",
                        event.getReadableTextForRecurrenceRules());
                String recurrenceRulesString = TimedEvent
                        .getJsonStringForStringList(event.getRecurrenceRules());
                values.put("recurrenceRules", recurrenceRulesString);
            }

            // Null instance and local states are left out of the row rather than written as text.
            if (event.getInstanceState() != null) {
                values.put("instanceState", event.getInstanceState().name());
            }

            if (event.getLocalTimedEventState() != null) {
                values.put("localTimedEventState",
                        event.getLocalTimedEventState().toString());
            }

            values.put("personType", event.getTargetPersonType());
            values.put("personId", event.getTargetPersonId());
            values.put("aplPreRingingUrl", event.getAplPreRingingUrl());
            values.put("aplRingingUrl", event.getAplRingingUrl());
            values.put("requiresFollowUp", event.getRequiresFollowUp());
            values.put("secondaryText", event.getSecondaryText());

            long count = db.insert("timed_events",
                    null,
                    values);

            // insert returns the new row ID, or -1 on failure, so any non-negative value counts as
            // inserted.
            inserted = count > -1;

            // A null asset list skips asset saving; an empty list reaches saveAssets and succeeds
            // there.
            if (inserted && event.getAssetList() != null) {
                inserted = saveAssets(event.getNotificationId(), event.getAssetList(), db);
            }

            // Returning here skips setTransactionSuccessful, so finally ends the transaction with
            // a rollback of the event row and any asset rows.
            if (!inserted) return false;

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            Trace.endSection();
        }

        return true;
    }

    /**
     * Updates the row whose notification ID equals the event's, then runs
     * updateAssetsForTimedEvent inside the same transaction; that method uses this helper's
     * writable database too, so its transactions nest inside this one. Returns the number of rows
     * updated, and callers treat 1 as success. A SQLiteException is logged and reported as 0.
     */
    private int updateTimedEvent(TimedEvent event, ContentValues values) {
        try {
            Trace.beginSection("AlarmDBHelper.updateTimedEvent");

            Log.d(TAG, "updateTimedEvent for event " + event.toString());
            int rowsUpdated;
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.beginTransaction();

                // The event's notification ID is bound as is, without getCleanNotificationId.
                rowsUpdated = db.update("timed_events",
                        values,
                        AlertsTableQuery.NOTIFICATION_ID_QUERY,
                        new String[]{event.getNotificationId()});
                updateAssetsForTimedEvent(event);

                db.setTransactionSuccessful();
                return rowsUpdated;
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            Log.wtf(TAG, e);
            return 0;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * True when the event has no asset list (null or empty) or FileStorageManager reports every
     * listed asset saved; the first missing file returns false.
     */
    boolean allAssetsDownloadedForTimedEvent(TimedEvent timedEvent) {
        if (timedEvent.getAssetList() != null) {
            for (Asset asset : timedEvent.getAssetList()) {
                if (!FileStorageManager.isAssetSaved(mAlarmContext, asset.getAssetId())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Compares asset-ID sets, so order and repeats do not matter. Database {a, b} against event
     * {b, a} gives false; against {a, c} it gives true.
     */
    boolean assetsUpdatedForTimedEvent(TimedEvent timedEvent) {
        Set<String> localAssetIds = getAssetIdSetFromLocalDb(timedEvent.getNotificationId());
        Set<String> timedEventAssetIds = getAssetIdSetFromTimedEvent(timedEvent);
        return !timedEventAssetIds.equals(localAssetIds);
    }

    /**
     * Returns what insert returns: the new row ID, or -1 if the insert failed.
     */
    public long cacheNotificationEvent(String namespace, String name, String payload) {
        Trace.beginSection("AlarmDBHelper.cacheNotificationEvent");
        try {
            SQLiteDatabase db = getWritableDatabase();
            final ContentValues contentValues = new ContentValues();
            contentValues.put("namespace", namespace);
            contentValues.put("name", name);
            contentValues.put("payload", payload);
            return db.insert("notification_event_cache", null, contentValues);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Passing "1" as the where clause deletes every row and, per Android's SQLiteDatabase.delete,
     * returns the number removed.
     */
    public int deleteAllOfflineCancelledTimedEvent() {
        Trace.beginSection("AlarmDBHelper.deleteAllOfflineCancelledTimedEvent");

        SQLiteDatabase db = getWritableDatabase();
        int countDeleted =
                db.delete("offline_support_timed_event", "1", null);

        Log.i(TAG, String.format("deleteAllOfflineCancelledTimedEvent for %d rows", countDeleted));

        Trace.endSection();
        return countDeleted;
    }

    /**
     * Same "1" where clause as above: removes all retained events and returns the count.
     */
    public int deleteAllRetainedTimedEvents() {
        Trace.beginSection("AlarmDBHelper.deleteAllRetainedTimedEvents");

        SQLiteDatabase db = getWritableDatabase();
        int countDeleted =
                db.delete("retained_timed_events", "1", null);
        Trace.endSection();

        return countDeleted;
    }

    /**
     * Uses a writable handle for the private variant, which clears assets first and returns only
     * the timed event count.
     */
    public int deleteAllTimedEvents() {
        return deleteAllTimedEvents(getWritableDatabase());
    }

    /**
     * Loads this event's asset rows, removes from the list each asset whose ID appears in more
     * than one asset row, and deletes the files of the rest. With deleteAll, the event's asset
     * rows are deleted too, matched on the notification ID as passed. The return value is the
     * number of files targeted, not rows: assets x (only here) and y (shared) give 1.
     */
    public int deleteAssets(String notificationId, boolean deleteAll) {
        Log.i(TAG, "deleteAssets notificationId: " + notificationId);

        List<Asset> deleteAssetList = getAssets(notificationId);
        Iterator<Asset> deleteAssetIter = deleteAssetList.iterator();
        while (deleteAssetIter.hasNext()) {
            Asset asset = deleteAssetIter.next();
            int assetRefCount = getAssetIdRefCount(asset.getAssetId());
            if (assetRefCount > 1) {
                // There is at least one other asset with this id, skip it
                deleteAssetIter.remove();
            }
        }
        FileStorageManager.deleteAssets(mAlarmContext, deleteAssetList);
        if (deleteAll) {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(
                    "assets",
                    AlertsTableQuery.ASSETS_FOR_NOTIFICATION_ID_QUERY,
                    new String[]{notificationId});
        }
        return deleteAssetList.size();
    }

    /**
     * Matches _id exactly; true only when at least one row was removed.
     */
    public boolean deleteCachedNotificationEvent(long id) {
        Trace.beginSection("AlarmDBHelper.deleteCachedNotificationEvent");
        try {
            SQLiteDatabase db = getWritableDatabase();
            int rc =
                    db.delete("notification_event_cache",
                            AlertsTableQuery.generateColumnMatchingParamQuery("_id"),
                            new String[]{String.valueOf(id)});
            // result of successful delete will be a value > 0
            return rc > 0;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Delegates with the retained event's notification ID.
     */
    public int deleteRetainedTimedEvent(RetainedTimedEvent retainedTimedEvent) {
        return deleteRetainedTimedEvent(retainedTimedEvent.getNotificationId());
    }

    /**
     * Cleans the ID and deletes by exact notification-ID match; returns the number of rows
     * removed, 0 when none matched.
     */
    public int deleteRetainedTimedEvent(String notificationId) {
        Trace.beginSection("AlarmDBHelper.deleteRetainedTimedEvent");

        String cleanNotificationId = getCleanNotificationId(notificationId);
        SQLiteDatabase db = getWritableDatabase();
        int numRecordsDeleted =
                db.delete("retained_timed_events", AlertsTableQuery.NOTIFICATION_ID_QUERY, new String[]{cleanNotificationId});

        Trace.endSection();
        return numRecordsDeleted;
    }

    /**
     * Asset rows whose timedEventId is among the stale events' IDs are deleted before the stale
     * timed_events rows themselves, and both deletes share one transaction. Only SQLiteException
     * is caught; it rolls back and returns 0. Files on disk are not removed here.
     */
    public int deleteStaleEvents() {
        Trace.beginSection("AlarmDBHelper.deleteOldTimedEvents");
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("assets",
                    "timedEventId IN (" +
                            AlertsTableQuery.STALE_EVENTS_INNER_JOIN_QUERY + ")",
                    null /*whereArgs*/);

            int rowsAffected = db.delete("timed_events",
                    AlertsTableQuery.STALE_EVENT_QUERY,
                    null /*whereArgs*/);
            Log.d(TAG, String.format("%d old timed events deleted.", rowsAffected));
            db.setTransactionSuccessful();
            return rowsAffected;
        } catch(SQLiteException e) {
            Log.wtf(TAG, "unable to delete stale events", e);
            return 0;
        }
        finally {
            db.endTransaction();
            Trace.endSection();
        }
    }

    /**
     * Delegates by notification ID after logging it.
     */
    public boolean deleteTimedEvent(TimedEvent event) {
        Log.i(TAG, "deletedTimedEvent for event: " + event.getNotificationId());
        return deleteTimedEvent(event.getNotificationId());
    }

    /**
     * First deletes the unshared asset files, keeping the rows. Then, in one transaction, removes
     * the event's asset rows and its timed_events row by cleaned ID. The transaction commits only
     * when exactly one event row was deleted: an unknown ID deletes 0, rolls back the asset-row
     * delete and returns false.
     */
    public boolean deleteTimedEvent(String notificationId) {
        Trace.beginSection("AlarmDBHelper.deleteTimedEvent");
        Log.i(TAG, "deletedTimedEvent notificationId: " + notificationId);

        deleteAssets(notificationId, false);

        SQLiteDatabase db = getWritableDatabase();
        String cleanNotificationId = getCleanNotificationId(notificationId);

        int numRowsDeleted;
        try {
            db.beginTransaction();
            db.delete("assets",
                    AlertsTableQuery.ASSETS_FOR_NOTIFICATION_ID_QUERY,
                    new String[]{cleanNotificationId});
            numRowsDeleted =
                    db.delete("timed_events",
                            AlertsTableQuery.NOTIFICATION_ID_QUERY,
                            new String[]{cleanNotificationId});
            Log.i(TAG, "deleted number of rows: " + numRowsDeleted);
            if (numRowsDeleted == 1) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
            Trace.endSection();
        }
        return (numRowsDeleted == 1);
    }

    /**
     * Counts cache rows whose payload contains the given text, by wrapping it in % wildcards; any
     * count above 0 returns true.
     */
    public boolean existsInCachedNotificationDB(String payload) {
        Trace.beginSection("AlarmDBHelper.existsInCachedNotificationDb");
        String query = AlertsTableQuery.generateColumnLikeParamQuery("payload");
        String[] valueArray = new String[]{"%" + payload + "%"};
        try {
            long numEntries = DatabaseUtils.queryNumEntries(getReadableDatabase(), "notification_event_cache", query, valueArray);
            return numEntries != 0;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Unlike the other LIKE lookups, the ID is bound with no % wildcards, so the pattern is the ID
     * itself. updateTimedEvent relies on this check before updating.
     */
    public boolean existsInDB(String notificationId) {
        Trace.beginSection("AlarmDBHelper.existsInDb");
        String query = AlertsTableQuery.generateColumnLikeParamQuery("id");
        String[] valueArray = new String[]{notificationId};
        try {
            long numEntries = DatabaseUtils.queryNumEntries(getReadableDatabase(), "timed_events", query, valueArray);
            return numEntries != 0;
        } finally {
            Trace.endSection();
        }
    }

    /* Get the timed events of the given type, ordered by time. */
    public ArrayList<TimedEvent> getAllEventsByType(TimedEvent.EventType type) {
        Trace.beginSection("AlarmDBHelper.getAllEventsByType");
        // now is taken once and bound as the second argument after the type's string form, in the
        // order the AlertsTableQuery selection expects. Rows come back ordered by the time column.
        long now = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase()
                    .query("timed_events", null,
                            AlertsTableQuery.TYPE_QUERY_WITH_TIME_OR_NON_NULL_RECURRING_PATTERN,
                            new String[]{String.valueOf(type), String.valueOf(now)},
                            null, null, "time");

            // The list is fully built, including each row's asset query, before finally closes the
            // cursor.
            return getListInternal(cursor);
        } finally {
            closeCursor(cursor);
            Trace.endSection();
        }
    }

    /**
     * Returns every row of offline_support_timed_event as full ID plus ISO 8601 time, in no stated
     * order; an empty table gives an empty list.
     */
    public List<OfflineSupportTimedEvent> getAllOfflineCancelledTimedEvents() {
        Trace.beginSection("AlarmDBHelper.getAllOfflineCancelledTimedEvents");
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query("offline_support_timed_event",
                    null /*columns*/,
                    null /*selection*/,
                    null /*selection args*/,
                    null /*group by*/,
                    null /*having*/,
                    null /*order by*/);

            List<OfflineSupportTimedEvent> eventList = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                eventList.add(parseOfflineSupportTimedEvent(cursor));
                cursor.moveToNext();
            }

            return eventList;
        } finally {
            closeCursor(cursor);
            Trace.endSection();
        }
    }

    /**
     * Returns every retained event as notification ID plus client ID; an empty table gives an
     * empty list.
     */
    public List<RetainedTimedEvent> getAllRetainedTimedEvents() {
        Trace.beginSection("AlarmDBHelper.getAllRetainedTimedEvents");
        Cursor cursor = null;
        try {
            cursor = queryTableForAllData("retained_timed_events");
            List<RetainedTimedEvent> eventList = new ArrayList<>(cursor.getCount());

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                eventList.add(parseRetainedTimedEvent(cursor));
                cursor.moveToNext();
            }

            return eventList;
        } finally {
            closeCursor(cursor);
            Trace.endSection();
        }
    }

    /**
     * Each returned event includes its assets, read through the same readable handle.
     */
    public List<TimedEvent> getAllTimedEvents() {
        return getAllTimedEvents(getReadableDatabase());
    }

    /**
     * Uses getEventByType, so only events of this type at or after the current time are returned,
     * earliest first.
     */
    public List<TimedEvent> getAllTimedEventsByType(TimedEvent.EventType event) {
        Cursor cursor = null;
        try {
            cursor = getEventByType(event);
            return createEventList(cursor);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Asset lookup by cleaned notification ID on a fresh readable handle.
     */
    public List<Asset> getAssets(String notificationId) {
        return getAssets(notificationId, getReadableDatabase());
    }

    /**
     * Returns an open cursor that the caller must close. The filter is the type's string form plus
     * time >= now: with now at 1000, an event at 999 is left out and one at 1000 is kept. Rows are
     * ordered by time.
     */
    public Cursor getEventByType(TimedEvent.EventType event) {
        Trace.beginSection("AlarmDBHelper.getEventByType");
        try {
            long now = System.currentTimeMillis();
            return getReadableDatabase()
                    .query("timed_events",
                            null, "type = ? AND time >= ?",
                            new String[]{String.valueOf(event), String.valueOf(now)},
                            null, null, "time");
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Matches isExpired against "1", the value saveTimedEvent and updateTimedEventIsExpired write
     * for true.
     */
    public List<TimedEvent> getExpiredTimedEvents() {
        Trace.beginSection("AlarmDBHelper.getTimedExpiredEvents");
        Cursor cursor = null;
        try {
            cursor = queryDataMatchingColumn("timed_events",
                    "isExpired", "1");
            List<TimedEvent> eventList = new ArrayList<>(cursor.getCount());

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                eventList.add(getTimedEventFromCursor(cursor));
                cursor.moveToNext();
            }

            return eventList;
        } finally {
            closeCursor(cursor);
            Trace.endSection();
        }
    }

    /**
     * Same filter as getAllTimedEventsByType, returned as an ArrayList through getListInternal.
     */
    public ArrayList<TimedEvent> getListOfEventsByType(TimedEvent.EventType type) {
        Trace.beginSection("AlarmDBHelper.getListOfEventsByType");
        Cursor cursor = null;
        try {
            cursor = getEventByType(type);
            return getListInternal(cursor);
        } finally {
            closeCursor(cursor);
            Trace.endSection();
        }
    }

    /**
     * A SQLiteException, such as one from a table that does not exist, is logged and reported as
     * 0, so 0 can mean either an empty table or a failed count.
     */
    public long getRecordCount(String tableName) {
        Trace.beginSection("AlarmDBHelper.getRecordCount");
        try {
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), tableName);
        } catch (SQLiteException e) {
            Log.e(TAG, "getRecordCount got a SQLiteException: ", e);
            return 0;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Cleans the ID and matches it exactly; returns null when no row matches and parses only the
     * first row when several do.
     */
    public RetainedTimedEvent getRetainedTimedEvent(String fullNotificationId) {
        Trace.beginSection("AlarmDBHelper.getRetainedTimedEvent");
        String notificationId = getCleanNotificationId(fullNotificationId);
        Cursor cursor = null;
        try {
            cursor = queryDataMatchingColumn("retained_timed_events", "id", notificationId);
            if (cursor.getCount() == 0) return null;
            cursor.moveToFirst();
            return parseRetainedTimedEvent(cursor);
        } finally {
            closeCursor(cursor);
            Trace.endSection();
        }
    }

    /**
     * Runs AlertsTableQuery's raw stale-asset query and collects column 0 of each row; the set
     * removes repeated IDs. Nothing is deleted here.
     */
    public Set<String> getStaleAssetIds() {
        Cursor cursor = null;
        Set<String> assetIds = new HashSet<>();
        try {
            cursor = getReadableDatabase()
                    .rawQuery(AlertsTableQuery.STALE_ASSETS_INNER_JOIN_QUERY, null);
            while(cursor.moveToNext()) {
                assetIds.add(cursor.getString(0));
            }
        } finally {
            closeCursor(cursor);
        }

        return assetIds;
    }

    /**
     * Reads the type column of every stale event and maps it through AlarmUtils.getType; the set
     * keeps each type once however many stale events share it.
     */
    public Set<TimedEvent.EventType> getStaleEventTypes() {
        Set<TimedEvent.EventType> typesToSync = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase()
                    .query("timed_events",
                            new String[]{"type"},
                            AlertsTableQuery.STALE_EVENT_QUERY, null, null, null, null);
            while (cursor.moveToNext()) {
                typesToSync.add(AlarmUtils.getType(cursor.getString(0)));
            }
        } finally {
            closeCursor(cursor);
        }

        return typesToSync;
    }

    /**
     * The cleaned ID is bound with a leading % only, so any stored id ending with it matches. No
     * matches gives null, several give the first. Assets are fetched by the cleaned ID, and the
     * event goes through the same metrics check as cursor-built events.
     */
    public TimedEvent getTimedEvent(String fullNotificationId) {
        String notificationId = getCleanNotificationId(fullNotificationId);
        Trace.beginSection("AlarmDBHelper.getTimedEvent");
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase()
                    .query("timed_events", null,
                            AlertsTableQuery.generateColumnLikeParamQuery("id"),
                            new String[]{"%" + notificationId}, null, null, null);
            if (cursor.getCount() == 0) return null;

            List<Asset> assets = getAssets(notificationId);
            cursor.moveToFirst();
            TimedEvent event = parseTimedEvent(cursor, assets);
            AlarmUtils.validateTimedEventForMetrics(event, TAG + ".getTimedEvent", mAlarmContext);
            return event;
        } finally {
            closeCursor(cursor);
            Trace.endSection();
        }
    }

    /**
     * Counts rows in timed_events through getRecordCount, so an error is also reported as 0.
     */
    public long getTimedEventRecordCount() {
        return getRecordCount("timed_events");
    }

    /**
     * A null state returns a new empty list without querying. Otherwise rows are matched exactly
     * on the state's toString text.
     */
    public List<TimedEvent> getTimedEventsByLocalTimedEventState(TimedEventState state) {
        if (state == null) {
            return new ArrayList<>();
        }
        Trace.beginSection("AlarmDBHelper.getTimedEventsByIsRinging");
        Cursor cursor = null;
        try {
            cursor = queryDataMatchingColumn("timed_events",
                    "localTimedEventState", state.toString());
            List<TimedEvent> eventList = new ArrayList<>(cursor.getCount());

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                eventList.add(getTimedEventFromCursor(cursor));
                cursor.moveToNext();
            }

            return eventList;
        } finally {
            closeCursor(cursor);
            Trace.endSection();
        }
    }

    /**
     * Expects the status text as stored, which save and update write as the enum's name.
     */
    public List<TimedEvent> getTimedEventsByStatus(String eventStatus) {
        Trace.beginSection("AlarmDBHelper.getTimedEventsByStatus");
        Cursor cursor = null;
        try {
            cursor = queryDataMatchingColumn("timed_events",
                    "eventStatus", eventStatus);
            List<TimedEvent> eventList = new ArrayList<>(cursor.getCount());

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                eventList.add(getTimedEventFromCursor(cursor));
                cursor.moveToNext();
            }

            return eventList;
        } finally {
            closeCursor(cursor);
            Trace.endSection();
        }
    }

    /*
     * This routine determines whether a timed event has a ringing state.
     * @param notificationId the notification Id of the event to search for
     * @return true if the event is found in the db and is ringing, else false
     * */
    public boolean isTimedEventRinging(String notificationId) {
        // Counts rows with the cleaned ID whose state is one of the two ringing states; a count of
        // 0 makes the initial true false. A SQLiteException also yields false.
        String cleanNotificationId = getCleanNotificationId(notificationId);
        boolean isRinging = true;

        try {
            long numRecords =
                    DatabaseUtils.queryNumEntries(getReadableDatabase(),
                            "timed_events",
                            AlertsTableQuery.NOTIFICATION_ID_IS_RINGING_QUERY,
                            new String[]{
                                    cleanNotificationId,
                                    TimedEventState.FOREGROUND_RINGING.name(),
                                    TimedEventState.BACKGROUND_RINGING.name()});
            if (numRecords == 0) {
                isRinging = false;
            }
        } catch(SQLiteException e) {
            Log.e(TAG, "Error reading the DB, cannot get timed event ringing status", e);
            isRinging = false;
        }

        return isRinging;
    }

    /**
     * Records a metric, then drops every table, assets first and timed_events last. If any drop
     * throws, the database file at db's path is deleted instead. In both cases onCreate then runs
     * on the same handle, and onCreate stamps the latest version.
     */
    void nukeAndRecreateDatabaseTables(SQLiteDatabase db) {
        MetricsManager.getInstance().recordOccurrence(mAlarmContext, "alarm_db_helper_nuke");
        Log.wtf(TAG, "Nuking the database and dropping all tables");
        try {
            AlertsDatabaseUtils.dropTable(db, AlertsTable.ASSET_TABLE);
            AlertsDatabaseUtils.dropTable(db, AlertsTable.OFFLINE_CANCELLED_TIMED_EVENT_TABLE);
            AlertsDatabaseUtils.dropTable(db, AlertsTable.OFFLINE_SUPPORT_TIMED_EVENT_TABLE);
            AlertsDatabaseUtils.dropTable(db, AlertsTable.RECURRING_ALARM_TABLE);
            AlertsDatabaseUtils.dropTable(db, AlertsTable.RETAINED_TIMED_EVENT_TABLE);
            AlertsDatabaseUtils.dropTable(db, AlertsTable.NEXT_INSTANCE_TABLE);
            AlertsDatabaseUtils.dropTable(db, AlertsTable.NOTIFICATION_EVENT_CACHE_TABLE);
            AlertsDatabaseUtils.dropTable(db, AlertsTable.TIMED_EVENT_TABLE);
        } catch (SQLiteException ex) {
            // If we aren't able to drop the tables delete the database file
            Log.wtf(TAG, "Failed to drop all tables in the database nuke, deleting database file", ex);
            SQLiteDatabase.deleteDatabase(new File(db.getPath()));
        }

        Log.wtf(TAG, "All tables have nuked and are now being recreated");
        onCreate(db);
    }

    /**
     * Runs on each connection open, before onCreate or onUpgrade. The delete paths in this class
     * remove asset rows before their timed event rows, an order that keeps any such constraint
     * satisfied.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * Creates the alarm tables to be stored in the database.
     *
     * @param db database that the alarm table should be created in
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates seven tables through AlertsDatabaseUtils. Setting the version here matters when
        // nukeAndRecreateDatabaseTables calls onCreate directly from onUpgrade or onDowngrade, so
        // the rebuilt schema is stamped as the latest.
        Trace.beginSection("AlarmDBHelper.onCreate");
        // Create the timed events table.
        AlertsDatabaseUtils.createTable(db, AlertsTable.TIMED_EVENT_TABLE);
        AlertsDatabaseUtils.createTable(db, AlertsTable.RETAINED_TIMED_EVENT_TABLE);
        AlertsDatabaseUtils.createTable(db, AlertsTable.ASSET_TABLE);
        AlertsDatabaseUtils.createTable(db, AlertsTable.RECURRING_ALARM_TABLE);
        AlertsDatabaseUtils.createTable(db, AlertsTable.OFFLINE_SUPPORT_TIMED_EVENT_TABLE);
        AlertsDatabaseUtils.createTable(db, AlertsTable.NEXT_INSTANCE_TABLE);
        AlertsDatabaseUtils.createTable(db, AlertsTable.NOTIFICATION_EVENT_CACHE_TABLE);

        db.setVersion(AlertsDbMigrations.getLatestVersion());
        Trace.endSection();
    }

    /**
     * Handles a database downgrade by dropping and recreating all tables.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Android's default onDowngrade throws; here every table is dropped and recreated instead,
        // so all stored events, assets and caches are lost.
        Trace.beginSection("AlarmDBHelper.onDowngrade");
        Log.i(TAG, "Downgrading database! If there are missed alarms on this device, this is likely the cause.");
        nukeAndRecreateDatabaseTables(db);
        Trace.endSection();
    }

    /**
     * Applies the pending migrations; recreates all tables if a migration fails.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The migrations between the two versions come back as a NavigableMap keyed by version
        // number, so the flow receives them in ascending version order. Only
        // DatabaseMigrationException triggers the drop-and-recreate path; any other exception
        // propagates to the caller that opened the database.
        try {
            Trace.beginSection("AlarmDBHelper.onUpgrade");
            NavigableMap<Integer, IDbMigration> migrations =
                    AlertsDbMigrations.getUpgradesToApply(oldVersion, newVersion);
            mMigrationFlow.executeUpgrade(db, migrations);
        } catch (DatabaseMigrationException exception) {
            Log.wtf(TAG, "Exception doing a DB upgrade. Nuking the DB and recreating it.", exception);
            nukeAndRecreateDatabaseTables(db);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Returns every cached notification event with its _id, in no stated order; an empty table
     * gives an empty list.
     */
    public List<CachedNotificationEventContent> queryAllCachedNotificationEvents() {
        Trace.beginSection("AlarmDBHelper.queryAllCachedNotificationEvents");
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query("notification_event_cache",
                    null /*columns*/,
                    null /*selection*/,
                    null /*selection args*/,
                    null /*group by*/,
                    null /*having*/,
                    null /*order by*/);

            List<CachedNotificationEventContent> cachedNotificationEventContentList = new ArrayList<>(cursor.getCount());
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                cachedNotificationEventContentList.add(getCachedNotificationEventContentFromCursor(cursor));
            }
            return cachedNotificationEventContentList;
        } finally {
            closeCursor(cursor);
            Trace.endSection();
        }
    }

    /**
     * Runs the asset insert in its own transaction on the writable handle, with the same
     * at-least-one-row success rule.
     */
    public boolean saveAssets(String notificationId, List<Asset> assetList) {
        return saveAssets(notificationId, assetList, getWritableDatabase());
    }

    /**
     * Stores the full ID, not the cleaned one, together with the ISO 8601 time; true when insert
     * returns a row ID rather than -1.
     */
    public boolean saveOfflineCancelledTimedEvent(TimedEvent event) {
        Trace.beginSection("AlarmDBHelper.saveOfflineCancelledTimedEvent");

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id",
                event.getFullId());
        values.put("timeISO8601",
                event.getTimeInISO8601());
        long id = db.insert(
                "offline_support_timed_event",
                null,
                values);

        Log.i(TAG, String.format("saveOfflineCancelledTimedEvent for %s", event.getFullId()));

        Trace.endSection();
        return id > -1;
    }

    /**
     * Stores the notification ID and client ID exactly as the retained event holds them; true when
     * insert did not return -1.
     */
    public boolean saveRetainedTimedEvent(RetainedTimedEvent retainedTimedEvent) {
        Trace.beginSection("AlarmDBHelper.saveRetainedTimedEvent");
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", retainedTimedEvent.getNotificationId());
        values.put("clientId", retainedTimedEvent.getClientId());

        long id =
                db.insert("retained_timed_events",
                        null,
                        values);

        Trace.endSection();
        return id > -1;
    }

    /**
     * Writable-handle wrapper around the transactional event-and-assets insert.
     */
    public boolean saveTimedEvent(TimedEvent event) {
        return saveTimedEvent(event, getWritableDatabase());
    }

    /**
     * An event without assets returns false and leaves stored asset rows alone. Nothing changes
     * when every file is present and the stored asset IDs match. Otherwise it removes unshared
     * files and all asset rows, inserts the new rows and asks FileStorageManager to save the
     * files. Database {a} against event {a, b} triggers a rewrite, as does a missing file even
     * when IDs match. The saveAssets result is ignored.
     */
    public boolean updateAssetsForTimedEvent(TimedEvent event) {
        if (event.getAssetList() == null || event.getAssetList().isEmpty()) {
            return false;
        }
        if (allAssetsDownloadedForTimedEvent(event) && !assetsUpdatedForTimedEvent(event)) {
            return false;
        }
        Log.i(TAG, "Updating assets for TimedEvent");
        deleteAssets(event.getNotificationId(), true);
        saveAssets(event.getNotificationId(), event.getAssetList());
        FileStorageManager.saveAssets(mAlarmContext, event);
        return true;
    }

    /**
     * A null event returns false. The new state is set on the in-memory event before the database
     * write, so the object holds it even when the update fails. Success means exactly one row
     * updated.
     */
    public boolean updateLocalTimedEventState(TimedEvent event, TimedEventState localTimedEventState) {
        boolean result = false;
        if (event != null) {
            ContentValues values = new ContentValues();
            values.put("localTimedEventState", localTimedEventState.name());
            event.setLocalTimedEventState(localTimedEventState);
            if (updateTimedEvent(event, values) == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Throws IllegalArgumentException for a null event or one existsInDB cannot find. Writes the
     * full column set and resets isRinging to 0. Null instance and local states are left out, so
     * their stored values remain. True only when exactly one row changed.
     */
    public boolean updateTimedEvent(TimedEvent updatedEvent) {
        if (updatedEvent == null || !existsInDB(updatedEvent.getNotificationId())) {
            throw new IllegalArgumentException("Cannot update null or non-existing timed event.");
        }

        ContentValues values = new ContentValues();
        values.put("id", updatedEvent.getNotificationId());
        values.put("clientId", updatedEvent.getClientId());
        values.put("type", updatedEvent.getType().name());
        values.put("time", String.valueOf(updatedEvent.getTimeInMillisec()));
        values.put("timeISO8601", updatedEvent.getTimeInISO8601());
        values.put("utcTimeOfDay", updatedEvent.getUtcTimeOfDay());
        values.put("originalTime", updatedEvent.getOriginalTime());
        values.put("earcon", updatedEvent.getAlertEarcon());
        values.put("eventStatus", updatedEvent.getEventStatus().name());

        if (updatedEvent.getInstanceState() != null)
            values.put("instanceState", updatedEvent.getInstanceState().name());

        if (updatedEvent.getLocalTimedEventState() != null)
            values.put("localTimedEventState", updatedEvent.getLocalTimedEventState().name());

        values.put("version", updatedEvent.getVersion());
        values.put("createdDate", updatedEvent.getCreatedDate());
        values.put("recurringPattern", updatedEvent.getRecurringPattern());
        values.put("originalDurationInMillis",
                updatedEvent.getOriginalDurationMillisec());
        values.put("isRinging", 0);
        values.put("label", updatedEvent.getLabel());
        values.put("shortAlertAsset", updatedEvent.getShortAlertAsset());
        values.put("loopPauseInMillis", updatedEvent.getLoopPauseMillis());
        values.put("loopCount", updatedEvent.getLoopCount());
        values.put("isExpired", updatedEvent.isExpired() ? 1 : 0);
        values.put("readableTextForRecurrenceRules",
                updatedEvent.getReadableTextForRecurrenceRules());
        String recurrenceRulesString = TimedEvent
                .getJsonStringForStringList(updatedEvent.getRecurrenceRules());
        values.put("recurrenceRules", recurrenceRulesString);
        values.put("musicalAlarmId", updatedEvent.getMusicalAlarmId());
        values.put("musicalAlarmEntity", updatedEvent.getMusicalAlarmEntity());
        values.put("musicalAlarmProvider", updatedEvent.getMusicalAlarmProvider());
        values.put("cancelNextOccurrence", updatedEvent.getCancelNextOccurrence() ? 1 : 0);
        values.put("personType", updatedEvent.getTargetPersonType());
        values.put("personId", updatedEvent.getTargetPersonId());
        values.put("aplPreRingingUrl", updatedEvent.getAplPreRingingUrl());
        values.put("aplRingingUrl", updatedEvent.getAplRingingUrl());
        values.put("requiresFollowUp", updatedEvent.getRequiresFollowUp());
        values.put("secondaryText", updatedEvent.getSecondaryText());

        return (updateTimedEvent(updatedEvent, values) == 1);
    }

    /*
     * Update the timed event with an updated event from AVS.
     * */
    public int updateTimedEventFromAVS(TimedEvent updatedEvent) {
        // Partial update: version, createdDate, recurringPattern, instanceState,
        // originalDurationInMillis, isExpired, recurrence rules, person target and both APL URLs
        // are not written, so their stored values remain. A null client ID is skipped rather than
        // stored. Returns the rows-updated count; no existence check is made.
        ContentValues values = new ContentValues();
        values.put("id", updatedEvent.getNotificationId());
        if (updatedEvent.getClientId() != null)
            values.put("clientId", updatedEvent.getClientId());
        values.put("type", updatedEvent.getType().name());
        values.put("time", String.valueOf(updatedEvent.getTimeInMillisec()));
        values.put("originalTime", updatedEvent.getOriginalTime());
        values.put("timeISO8601", updatedEvent.getTimeInISO8601());
        values.put("earcon", updatedEvent.getAlertEarcon());
        values.put("eventStatus", updatedEvent.getEventStatus().name());

        if (updatedEvent.getLocalTimedEventState() != null)
            values.put("localTimedEventState", updatedEvent.getLocalTimedEventState().name());

        values.put("shortAlertAsset", updatedEvent.getShortAlertAsset());
        values.put("loopPauseInMillis", updatedEvent.getLoopPauseMillis());
        values.put("loopCount", updatedEvent.getLoopCount());

        values.put("utcTimeOfDay", updatedEvent.getUtcTimeOfDay());
        values.put("label", updatedEvent.getLabel());
        values.put("musicalAlarmId", updatedEvent.getMusicalAlarmId());
        values.put("musicalAlarmEntity", updatedEvent.getMusicalAlarmEntity());
        values.put("musicalAlarmProvider", updatedEvent.getMusicalAlarmProvider());
        values.put("cancelNextOccurrence", updatedEvent.getCancelNextOccurrence());
        values.put("requiresFollowUp", updatedEvent.getRequiresFollowUp());
        values.put("secondaryText", updatedEvent.getSecondaryText());

        return updateTimedEvent(updatedEvent, values);
    }

    /*
     * Update the timed event with fields from Speechlet API.
     * */
    public int updateTimedEventFromSpeechlet(TimedEvent updatedEvent) {
        // Partial update: timeISO8601, shortAlertAsset, the loop fields, isExpired, person target
        // and both APL URLs are not written and keep their stored values. Null client ID and
        // states are skipped. Returns the rows-updated count; no existence check is made.
        ContentValues values = new ContentValues();
        values.put("id", updatedEvent.getNotificationId());
        if (updatedEvent.getClientId() != null)
            values.put("clientId", updatedEvent.getClientId());
        values.put("type", updatedEvent.getType().name());
        values.put("time", String.valueOf(updatedEvent.getTimeInMillisec()));
        values.put("utcTimeOfDay", updatedEvent.getUtcTimeOfDay());
        values.put("originalTime", updatedEvent.getOriginalTime());
        values.put("earcon", updatedEvent.getAlertEarcon());
        values.put("eventStatus", updatedEvent.getEventStatus().name());
        if(updatedEvent.getInstanceState() != null)
            values.put("instanceState", updatedEvent.getInstanceState().name());
        if (updatedEvent.getLocalTimedEventState() != null)
            values.put("localTimedEventState", updatedEvent.getLocalTimedEventState().name());
        values.put("createdDate", updatedEvent.getCreatedDate());
        values.put("version", updatedEvent.getVersion());
        values.put("recurringPattern", updatedEvent.getRecurringPattern());
        values.put("originalDurationInMillis", updatedEvent.getOriginalDurationMillisec());
        values.put("label", updatedEvent.getLabel());
        values.put("musicalAlarmId", updatedEvent.getMusicalAlarmId());
        values.put("musicalAlarmEntity", updatedEvent.getMusicalAlarmEntity());
        values.put("musicalAlarmProvider", updatedEvent.getMusicalAlarmProvider());
        values.put("cancelNextOccurrence", updatedEvent.getCancelNextOccurrence());
        values.put("recurrenceRules", TimedEvent.getJsonStringForStringList(updatedEvent.getRecurrenceRules()));
        values.put("readableTextForRecurrenceRules", updatedEvent.getReadableTextForRecurrenceRules());
        values.put("requiresFollowUp", updatedEvent.getRequiresFollowUp());
        values.put("secondaryText", updatedEvent.getSecondaryText());

        return updateTimedEvent(updatedEvent, values);
    }

    /**
     * Writes only the isExpired flag as 1 or 0 and returns the rows-updated count. Like every
     * update here, it also runs the asset refresh in updateTimedEvent.
     */
    public int updateTimedEventIsExpired(TimedEvent event, boolean updatedIsExpired) {
        int localIsExpired = updatedIsExpired ? 1 : 0;
        ContentValues values = new ContentValues();
        Log.i(TAG, String.format("updateTimedEventIsExpired to %s for %s",
                updatedIsExpired ? "true" : "false", event.getNotificationId()));
        values.put("isExpired", localIsExpired);
        return updateTimedEvent(event, values);
    }
}
