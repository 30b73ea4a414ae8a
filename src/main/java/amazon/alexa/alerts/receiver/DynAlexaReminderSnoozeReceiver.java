package amazon.alexa.alerts.receiver;

import android.content.IntentFilter;

/**
 * Holds only the filter and permission for the reminder snooze receiver, and cannot be
 * instantiated.
 */
public final class DynAlexaReminderSnoozeReceiver {

    private DynAlexaReminderSnoozeReceiver() {}

    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("amazon.alexa.alerts.REMINDER_SNOOZE");
        return intentFilter;
    }

    /**
     * Here, alarms operation is our Alexa reminder operation permission.
     * @return  Permissions required for this receiver.
     */
    public static String getPermission() {
        return "amazon.alarms.ALARM_OPERATIONS";
    }
}
