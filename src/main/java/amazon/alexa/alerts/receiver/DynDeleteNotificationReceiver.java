package amazon.alexa.alerts.receiver;

import android.content.IntentFilter;

/**
 * Stops alarms and recurrences from snoozing in case they were dismissed from the notification.
 */
public final class DynDeleteNotificationReceiver {


    private DynDeleteNotificationReceiver() {}

    /**
     * A new filter is built on every call. It matches only the STOP_DELETE_NOTIFICATION action.
     */
    public static IntentFilter getIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("amazon.alexa.alerts.STOP_DELETE_NOTIFICATION");
        return filter;
    }

    /**
     * Here, alarms operation is our dismiss intent permission.
     * @return  Permission required for this receiver.
     */
    public static String getPermissions() {
        return "amazon.alarms.ALARM_OPERATIONS";
    }
}
