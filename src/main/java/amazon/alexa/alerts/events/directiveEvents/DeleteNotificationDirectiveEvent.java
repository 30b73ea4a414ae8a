package amazon.alexa.alerts.events.directiveEvents;

/** Event object for delete the notification on the device for particular notification id */

public class DeleteNotificationDirectiveEvent {

    private String mNotificationId;

    /**
     * {@link DeleteNotificationDirectiveEvent} Constructor to initialize object
     *
     * @param notificationId notification id
     */
    public DeleteNotificationDirectiveEvent(String notificationId) {
        // The id is stored as given with no null check, so getNotificationId can return null.
        mNotificationId = notificationId;
    }

    /**
     * Returns notification Id
     *
     * @return notificationId
     */
    public String getNotificationId() {
        return mNotificationId;
    }

}
