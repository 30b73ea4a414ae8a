package amazon.alexa.alerts.receiver;

import android.content.IntentFilter;

/**
 * Cannot be instantiated. It offers only static accessors.
 */
public final class DynAlexaSnoozeReceiver {

    private DynAlexaSnoozeReceiver() {
        // Intentionally empty constructor
    }

    /**
     * Returns a new filter on each call, so callers may change it freely.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("amazon.alexa.alerts.SNOOZE");
        return intentFilter;
    }

    /**
     * Here, alarms operation is our Alexa alarm/timer operation permission.
     * @return  Permissions required for this receiver.
     */
    public static String getPermission() {
        return "amazon.alarms.ALARM_OPERATIONS";
    }
}
