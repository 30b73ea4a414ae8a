/*
 * Kinds of alert events that NotificationController's card and toast handling switches on.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

public enum NotificationEventType {
    SET,
    RINGING,
    CANCEL_VOICE,
    CANCEL_REMOTE,
    REFRESH,
    EXPIRED,
    CANCEL_ALL
}
