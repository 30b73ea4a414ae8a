package amazon.alexa.alerts.model.localEvents;

import com.amazon.alerts.api.model.AlarmActionSource;

/**
 * An event that is published when the device snoozes the a timed event.
 */
public class TimedEventSnoozedLocallyEvent {

    private String mNotificationID;
    private AlarmActionSource mSnoozeActionSource;

    /**
     * Both values are stored as given and cannot change afterwards. Neither is checked for null.
     */
    public TimedEventSnoozedLocallyEvent(String notificationID, AlarmActionSource source) {
        mNotificationID = notificationID;
        mSnoozeActionSource = source;
    }

    /**
     * Source of the snooze action, as passed to the constructor.
     */
    public AlarmActionSource getActionSource() {
        return mSnoozeActionSource;
    }

    /**
     * Returns the notification id associated with this timed event snoozed.
     *
     * @return  The notification ID associated with this snoozed event.
     */
    public String getNotificationID() {
        return mNotificationID;
    }
}
