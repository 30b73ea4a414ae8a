package amazon.alexa.alerts.model.localEvents;

/**
 * An event that is published when the ringing duration has expired.
 */
public class TimedEventRingingTimeoutEvent {

    private String mNotificationId;

    /**
     * Only the notification ID is kept, not the timed event itself.
     */
    public TimedEventRingingTimeoutEvent(String id) {
        mNotificationId = id;
    }

    public String getNotificationID() {
        return mNotificationId;
    }
}
