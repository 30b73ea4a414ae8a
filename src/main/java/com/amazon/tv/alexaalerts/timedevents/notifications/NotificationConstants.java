/*
 * Shared ids, preference keys, extras and action strings for the notification code; the class
 * cannot be instantiated.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

public final class NotificationConstants {
    /**
     * Per-type card ids; NotificationDismissHandlerService switches on them, so they must stay
     * distinct from one another.
     */
    public static final int ALARM_NOTIFICATION_ID = 1;
    public static final int TIMER_NOTIFICATION_ID = 2;
    public static final int REMINDER_NOTIFICATION_ID = 3;
    /**
     * Lowest id meant for missed-event notifications, one above the last per-type card id.
     */
    public static final int MIN_NOTIFICATION_ID_FOR_MISSED_EVENTS = 4;

    public static final int ALARM_TOAST_ID = 10;
    public static final int TIMER_TOAST_ID = 20;
    public static final int REMINDER_TOAST_ID = 30;

    public static final int REQUEST_CODE_ALARM = 11;
    public static final int REQUEST_CODE_TIMER = 21;
    public static final int REQUEST_CODE_REMINDER = 31;

    public static final String EXTRA_NOTIFICATION_ID_DISMISSED = "notification_id_dismissed";

    /**
     * These keys live in the package-named SharedPreferences file. They are set true when a card
     * is swiped away and reset to false when a SET publishes it again.
     */
    public static final String IS_ALARM_DISMISSED = "is_alarm_dismissed";
    public static final String IS_TIMER_DISMISSED = "is_timer_dismissed";
    public static final String IS_REMINDER_DISMISSED = "is_reminder_dismissed";

    public static final String NOTIFICATION_TAG = "FireTvAlexaAlertsNotification";

    public static final String EXTRA_LIST_REQUEST_ALERT_TYPE = "type";
    public static final String EXTRA_IGNORE_TIMED_EVENT = "ignore_timed_event";


    public static final String ACTION_REFRESH_LIST = "com.amazon.tv.alexaalerts.action.ACTION_REFRESH_LIST";
    public static final String ACTION_CANCEL_ALERT = "com.amazon.tv.alexaalerts.action.ACTION_CANCEL_ALERT";
    public static final String CANCEL_ALERT_PERMISSION = "com.amazon.tv.alexaalerts.permission.CANCEL_ALERT";

    public static final String ACTION_UPDATE_NOTIFICATIONS = "com.amazon.tv.alexaalerts.action.updateNotifications";

    /**
     * Throwing also stops construction through reflection.
     */
    private NotificationConstants() {
        throw new AssertionError();
    }

}
