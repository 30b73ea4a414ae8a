/*
 * Turns content changes on alert tables into a notification reload for one event type. onChange
 * maps the last segment of the URI to alarm, timer or reminder and passes that type to
 * NotificationsReloadExecutor. A missing or unknown segment is logged and dropped. The public
 * constructor delivers callbacks on the main looper, while the package-private one takes both the
 * handler and the executor as arguments.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AlertDbChangeObserver extends ContentObserver {

    private static final String TAG = "FTAA_AlertDbChangeObser";
    private final NotificationsReloadExecutor mNotificationsReloadExecutor;

    public AlertDbChangeObserver(final Context context) {
        this(new Handler(Looper.getMainLooper()), new NotificationsReloadExecutor(context));
    }

    AlertDbChangeObserver(final Handler handler, final NotificationsReloadExecutor notificationsReloadExecutor) {
        super(handler);
        this.mNotificationsReloadExecutor = notificationsReloadExecutor;
    }

    /**
     * Matching is exact and case-sensitive: ".../timer" gives TIMER, while ".../Timer" or
     * ".../timers" gives null.
     */
    private TimedEvent.EventType getEventTypeForUri(final Uri uri) {
        final String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment == null) {
            Log.w(TAG, "URI last path segment is null.");
            return null;
        }
        switch (lastPathSegment) {
            case "alarm":
                return TimedEvent.EventType.ALARM;
            case "timer":
                return TimedEvent.EventType.TIMER;
            case "reminder":
                return TimedEvent.EventType.REMINDER;
            default:
                Log.e(TAG, "Unknown last path segment in the uri: " + uri);
                return null;
        }
    }

    @Override
    public void onChange(final boolean selfChange, final Uri uri) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "Timed event change observed from URI=" + uri);
        }
        final TimedEvent.EventType eventType = getEventTypeForUri(uri);
        if (eventType == null) {
            Log.e(TAG, "Reload notifications failed;event type could not be computed.");
            return;
        }
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "Reloading notification card for event type " + eventType);
        }
        // Only the event type comes from the URI; the second reload argument is always null here.
        this.mNotificationsReloadExecutor.reload(eventType, null);
    }

}
