package com.amazon.alerts.api.provider;

import amazon.alexa.alerts.model.TimedEvent.EventType;

import android.net.Uri;

/**
 * Content URIs of the alerts provider (authority amazon.alerts.provider), one per alert type.
 */
public final class TimedEventContentUris {
    private static final Uri BASE_URI = Uri.parse("content://amazon.alerts.provider");

    private TimedEventContentUris() {
    }

    /**
     * @return content://amazon.alerts.provider/{alarm|timer|reminder}, or null for another type
     */
    public static Uri getUri(EventType eventType) {
        switch (eventType) {
            case ALARM:
                return Uri.withAppendedPath(BASE_URI, "alarm");
            case TIMER:
                return Uri.withAppendedPath(BASE_URI, "timer");
            case REMINDER:
                return Uri.withAppendedPath(BASE_URI, "reminder");
            default:
                return null;
        }
    }
}
