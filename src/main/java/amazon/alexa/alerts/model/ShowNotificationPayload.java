package amazon.alexa.alerts.model;

import com.amazon.knight.notifications.localapplication.contract.data.NotificationModel;

/**
 * Show notification payload class.
 */
public class ShowNotificationPayload extends NotificationsAppPayload {

    private NotificationModel mNotification;
    /**
     * Defaults to false, so a payload is displayed unless the flag is set. The notification model
     * stays null until setNotification is called.
     */
    private boolean mSuppressDisplay;

    /**
     * Gets the notification model.
     *
     * @return the notification model
     */
    public NotificationModel getNotification() {
        return mNotification;
    }

    /**
     * Gets whether the display of the notification is suppressed.
     *
     * @return true if the notification display is suppressed, false otherwise
     */
    public boolean isSuppressDisplay() {
        return mSuppressDisplay;
    }

    /**
     * Sets the notification model.
     *
     * @param notification the notification model
     */
    public void setNotification(final NotificationModel notification) {
        // Stored by reference, and the model is not copied.
        mNotification = notification;
    }

    /**
     * Sets whether the notification shall be shown.
     *
     * @param suppressDisplay true if the notification should be hidden, false if it should be shown
     */
    public void setSuppressDisplay(final boolean suppressDisplay) {
        mSuppressDisplay = suppressDisplay;
    }
}
