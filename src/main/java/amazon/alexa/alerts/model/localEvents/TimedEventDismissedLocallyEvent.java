package amazon.alexa.alerts.model.localEvents;

import com.amazon.alerts.api.model.AlarmActionSource;

/**
 * An event that is published when the local engine dismisses a timed event.
 */
public class TimedEventDismissedLocallyEvent {

    private String mNotificationID;
    private AlarmActionSource mDismissActionSource;

    /**
     * Both values are stored as given and cannot change afterwards. Neither is checked for null.
     */
    public TimedEventDismissedLocallyEvent(String notificationID, AlarmActionSource source) {
        mNotificationID = notificationID;
        mDismissActionSource = source;
    }

    /**
     * Source of the dismiss action, as passed to the constructor.
     */
    public AlarmActionSource getActionSource() {
        return mDismissActionSource;
    }

    /**
     * Get the notification ID associated with this dismiss event.
     *
     * @return  The notification ID associated with this dismiss event.
     */
    public String getNotificationID() {
        return mNotificationID;
    }
}
