package amazon.alexa.alerts.model.localEvents;

/**
 * An event that is published when a timed event is canceled locally.
 */

public class TimedEventCanceledLocallyEvent {

    /**
     * Set only by the constructor. With no setter, the ID stays fixed after publishing.
     */
    private String mNotificationID;

    public TimedEventCanceledLocallyEvent(String notificationID) {
        mNotificationID = notificationID;
    }

    /**
     * Get the notification ID associated with this cancellation event.
     *
     * @return  The notification ID to which the local cancellation event refers to.
     */
    public String getNotificationID() {
        return mNotificationID;
    }
}
