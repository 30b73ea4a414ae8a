package amazon.alexa.alerts.model.localEvents;

/**
 * An event that is published when a timed event instance is canceled locally.
 */
public class TimedEventInstanceCanceledLocallyEvent {

    private String mNotificationID;

    /**
     * The cloud ID passed here is exactly what getNotificationID returns, with no conversion.
     */
    public TimedEventInstanceCanceledLocallyEvent(String cloudId) {
        mNotificationID = cloudId;
    }


    /**
     * Returns the notification id associated with this timed event instance cancellation event.
     *
     * @return  The notification id associated with this timed event instance cancellation event.
     */
    public String getNotificationID() {
        return mNotificationID;
    }
}
