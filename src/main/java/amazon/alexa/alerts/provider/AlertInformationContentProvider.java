/*
 * Serves read-only lookups of timed events over a content URI. query maps the URI path alarm,
 * reminder or timer to an event type and returns the cursor from AlarmDBHelper.getEventByType.
 * Insert, update and delete throw UnsupportedOperationException, and getType logs a warning and
 * returns null. The helper is set either by onCreate from the shared AlarmDBHelper instance or
 * through the package-private constructor, and query needs it to be set first.
 */
package amazon.alexa.alerts.provider;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class AlertInformationContentProvider extends ContentProvider {

    private static final String TAG = LogUtils.getLogTag(AlertInformationContentProvider.class);

    /**
     * Maps paths under the amazon.alerts.provider authority to codes 1 to 3; any other URI matches
     * NO_MATCH.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("amazon.alerts.provider", "alarm", 1);
        URI_MATCHER.addURI("amazon.alerts.provider", "reminder", 2);
        URI_MATCHER.addURI("amazon.alerts.provider", "timer", 3);
    }

    private AlarmDBHelper mAlarmDBHelper;

    public AlertInformationContentProvider() {
    }

    AlertInformationContentProvider(AlarmDBHelper alarmDBHelper) {
        mAlarmDBHelper = alarmDBHelper;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("This content provider does not support delete!");
    }

    @Override
    public String getType(Uri uri) {
        Log.w(TAG, "getType not applicable to this content provider");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("This content provider does not support insert!");
    }

    @Override
    public boolean onCreate() {
        // Replaces any helper passed to the package-private constructor, so the system-created
        // instance reads through the shared helper.
        mAlarmDBHelper = AlarmDBHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TimedEvent.EventType eventType = null;
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case 1:
                eventType = TimedEvent.EventType.ALARM;
                break;
            case 2:
                eventType = TimedEvent.EventType.REMINDER;
                break;
            case 3:
                eventType = TimedEvent.EventType.TIMER;
                break;
            default:
                Log.e(TAG, "Unable to determine alert type from given URI");
        }

        // Projection, selection, selection arguments and sort order are not passed on to the
        // helper.
        return mAlarmDBHelper.getEventByType(eventType);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("This content provider does not support update!");
    }
}
