/*
 * Answers queries for alarms, reminders or timers by asking AlarmsEngine for the events of the
 * type named in the URI path and returning its cursor. onCreate builds the engine from the shared
 * AlarmDBHelper and AlarmsEngine instances, and query relies on that engine being set. Insert,
 * update and delete throw UnsupportedOperationException and getType returns null, so the provider
 * is read-only.
 */
package amazon.alexa.alerts.provider;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Content provider to query the timed events of a given type.
 */
public class TimedEventProvider extends ContentProvider {
    private static final String TAG = LogUtils.getLogTag(TimedEventProvider.class);

    private static final int ALARM_MATCH = 1;
    private static final int REMINDER_MATCH = 2;
    private static final int TIMER_MATCH = 3;

    /**
     * Registered under the amazon.alarms.provider authority, which differs from the
     * amazon.alerts.provider authority used by AlertInformationContentProvider.
     */
    private static final UriMatcher URL_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private AlarmsEngine mAlarmsEngine;

    public TimedEventProvider() {}

    /**
     * Sets the engine directly; a later onCreate call replaces it with the shared instance.
     */
    TimedEventProvider(AlarmsEngine engineSpice) {
        mAlarmsEngine = engineSpice;
    }

    static {
        URL_MATCHER.addURI("amazon.alarms.provider", "alarm", ALARM_MATCH);
        URL_MATCHER.addURI("amazon.alarms.provider", "reminder", REMINDER_MATCH);
        URL_MATCHER.addURI("amazon.alarms.provider", "timer", TIMER_MATCH);
    }


    /**
     * DO NOT USE
     * This content provider does not support the delete function.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("This content provider does not support delete!");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * DO NOT USE
     * This content provider does not support the insert function.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("This content provider does not support insert!");
    }

    @Override
    public boolean onCreate() {
        AlarmDBHelper alarmDBHelper = AlarmDBHelper.getInstance(getContext());
        mAlarmsEngine = AlarmsEngine.getInstance(getContext(), alarmDBHelper);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        TimedEvent.EventType eventType;
        switch (URL_MATCHER.match(uri)) {
            case ALARM_MATCH:
                eventType = TimedEvent.EventType.ALARM;
                break;
            case REMINDER_MATCH:
                eventType = TimedEvent.EventType.REMINDER;
                break;
            default:
                eventType = TimedEvent.EventType.TIMER;
        }

        // Projection, selection, arguments and sort order are never applied; they only trigger a
        // warning, and the cursor is returned exactly as the engine produced it.
        if (projection != null || selection != null || selectionArgs != null || sortOrder != null) {
            Log.w(TAG, "TimedEvent Content Provider is receiving non null parameters " +
                    " but does not use parameters");
        }

        return mAlarmsEngine.getEventsByType(eventType);
    }

    /**
     * DO NOT USE
     * This content provider does not support the update function!
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("This content provider does not support update!");
    }
}
