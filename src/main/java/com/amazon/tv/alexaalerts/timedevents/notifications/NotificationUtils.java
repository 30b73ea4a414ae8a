/*
 * Maps a TimedEvent type to a new notification controller for that type, created with the given
 * context.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.util.Log;

import com.amazon.tv.alexaalerts.alarms.AlarmNotificationController;
import com.amazon.tv.alexaalerts.reminders.ReminderNotificationController;
import com.amazon.tv.alexaalerts.timers.TimerNotificationController;

public final class NotificationUtils {

    private static final String TAG = "FTAA_NotificationUtils";

    private NotificationUtils() {
    }

    public static INotificationController getControllerByType(TimedEvent.EventType eventType, Context context) {
        // Stays null for any type other than ALARM, TIMER and REMINDER, so callers must check the
        // result; a null eventType throws NullPointerException at the switch instead.
        NotificationController controller = null;

        // A new controller is built on each call; nothing is cached between calls.
        switch (eventType) {
            case ALARM:
                controller = new AlarmNotificationController(context);
                break;
            case TIMER:
                controller = new TimerNotificationController(context);
                break;
            case REMINDER:
                controller = new ReminderNotificationController(context);
                break;
            default:
                if (Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "Unknown event type=" + eventType);
                }
        }
        return controller;
    }

}
