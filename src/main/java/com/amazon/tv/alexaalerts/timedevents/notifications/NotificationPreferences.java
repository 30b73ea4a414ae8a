package com.amazon.tv.alexaalerts.timedevents.notifications;

import android.content.Context;
import android.content.SharedPreferences;

class NotificationPreferences {

    private static final String NOTIFICATION_SHARED_PREFERENCES = "NotificationSharedPrefrences";
    private static final String MISSED_NOTIFICATIONS_ID_PREFERENCE = "MissedNotificationsId";

    private final SharedPreferences mSharedPreferences;

    NotificationPreferences(Context context) {
        this.mSharedPreferences = context.getSharedPreferences(NOTIFICATION_SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
    }

    /**
     * To generate id for Missed Notifications in each session.
     * id's start at 4 and are increased up to the Integer range.
     * After reaching the uppermost limit of Integer, the id wraps around and starts at 4 again
     *
     * @return The id for a Missed Notification
     */
    public int getNextNotificationIdForMissedEvents() {
        // A missing key reads as -1. It is raised to 4 like any value below 4.
        int id = mSharedPreferences.getInt(MISSED_NOTIFICATIONS_ID_PREFERENCE, -1);
        // ids below 4 are not handed out for missed notifications
        if (id < 4) {
            id = 4;
        }

        // Stores the next id, not the returned one. At Integer.MAX_VALUE - 1: (MAX_VALUE) %
        // MAX_VALUE = 0 is stored, and the next call lifts 0 to 4. MAX_VALUE itself is never
        // returned.
        int nextId = (id + 1) % Integer.MAX_VALUE;

        // apply() updates the in-memory value at once and writes to disk later, so the next call
        // already sees nextId.
        mSharedPreferences.edit().putInt(MISSED_NOTIFICATIONS_ID_PREFERENCE, nextId).apply();
        return id;
    }
}
