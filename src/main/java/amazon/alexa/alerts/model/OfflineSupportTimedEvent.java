package amazon.alexa.alerts.model;

/**
 * Immutable pair of notification id and event time. The time string is stored as given, without
 * parsing or checking its ISO-8601 format.
 */
public class OfflineSupportTimedEvent {
    private final String mId;
    private final String mTimeInISO8601;

    /**
     * Constructor for this object.
     *
     * @param notificationId String representing the notification id
     * @param timeInISO8601  String representing the time of the event in ISO-8601 format
     */
    public OfflineSupportTimedEvent(final String notificationId, final String timeInISO8601) {
        mId = notificationId;
        mTimeInISO8601 = timeInISO8601;
    }

    /**
     * Get the notification id.
     *
     * @return notification id
     */
    public String getNotificationId() {
        return mId;
    }

    /**
     * Get the trigger time of the notification.
     *
     * @return trigger time in ISO-8601
     */
    public String getTimeInISO8601() {
        return mTimeInISO8601;
    }
}
