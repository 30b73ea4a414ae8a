package amazon.alexa.alerts.retry;

/**
 * This class gets posted to the {@link RetryScheduler} when a notification
 * is stopped.
 */
public class NotificationStoppedEvent {
    private String mNotificationId;
    private String mScheduledTime;
    /**
     * RetryScheduler passes the notification id as the device-context exclusion only when this
     * flag is true. The scheduled time goes into the payload unchanged.
     */
    private boolean mExcluded;

    /**
     * Creates an instance of NotificationStoppedEvent.
     * @param notificationId the ID of the notification that has been stopped.
     * @param isExclusive boolean denoting if the notification for the {@param notificationId}
     *                    is exclusive or not.
     * @param scheduledTime ISO-8601 string respresenting the scheduled time of the stopped notifcation.
     */
    public NotificationStoppedEvent(String notificationId, boolean isExclusive, String scheduledTime) {
        mNotificationId = notificationId;
        mExcluded = isExclusive;
        mScheduledTime = scheduledTime;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public String getScheduledTime() {
        return mScheduledTime;
    }

    public boolean isExcluded() {
        return mExcluded;
    }
}
