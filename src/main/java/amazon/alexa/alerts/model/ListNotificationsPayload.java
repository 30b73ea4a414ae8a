/*
 * Carries a list of notification models with their type, a message, an intent string and a display
 * mode, plus the inherited notifications-app payload fields. equals and hashCode work over the
 * five own fields, while toString also prints the inherited payload version, directive name and
 * utterance id. The setters store the references they are given, so a caller that keeps the
 * notifications list can change this payload's contents.
 */
package amazon.alexa.alerts.model;

import com.amazon.knight.notifications.localapplication.contract.data.NotificationModel;

import java.util.List;

/** Payload of the notifications list command */
public class ListNotificationsPayload extends NotificationsAppPayload {
    private List<NotificationModel> mNotifications;
    private String mNotificationType;
    private String mMessage;
    private String mIntent;
    private String mDisplayMode;

    @Override
    public String toString() {
        return "ListNotificationsPayload{" +
                "mNotifications=" + mNotifications +
                ", mNotificationType='" + mNotificationType + '\'' +
                ", mPayloadVersion='" + getPayloadVersion() + '\'' +
                ", mDirectiveName='" + getDirectiveName() + '\'' +
                ", mUtteranceId='" + getUtteranceId() + '\'' +
                ", mMessage='" + mMessage + '\'' +
                ", intent='" + mIntent + '\'' +
                ", displayMode='" + mDisplayMode + '\'' +
                '}';
    }

    /**
     * Checks message, intent, notifications, display mode and type, with null matching only null.
     * The inherited payload version, directive name and utterance id are not compared, so payloads
     * that differ only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ListNotificationsPayload payload = (ListNotificationsPayload) o;

        if (getMessage() != null ? !getMessage().equals(payload.getMessage()) : payload.getMessage() != null) {
            return false;
        }
        if (getIntent() != null ? !getIntent().equals(payload.getIntent()) : payload.getIntent() != null) {
            return false;
        }
        // List equality compares elements in order, so the same notifications in a different order
        // make the payloads unequal.
        if (getNotifications() != null ? !getNotifications().equals(payload.getNotifications()) : payload.getNotifications() != null) {
            return false;
        }
        if (getDisplayMode() != null ? !getDisplayMode().equals(payload.getDisplayMode()) : payload.getDisplayMode() != null) {
            return false;
        }
        return !(getNotificationType() != null ? !getNotificationType().equals(payload.getNotificationType()) : payload.getNotificationType() != null);

    }

    /**
     * Folds the fields in the order notifications, type, message, intent, display mode as result =
     * 31 * result + h(field), with null giving 0. For example, with only the type set to a string
     * whose hashCode is 5, the steps are 0, 5, 155, 4805 and finally 148955.
     */
    @Override
    public int hashCode() {
        int result = getNotifications() != null ? getNotifications().hashCode() : 0;
        result = 31 * result + (getNotificationType() != null ? getNotificationType().hashCode() : 0);
        result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
        result = 31 * result + (getIntent() != null ? getIntent().hashCode() : 0);
        result = 31 * result + (getDisplayMode() != null ? getDisplayMode().hashCode() : 0);
        return result;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * payload's equality and hash.
     */
    public List<NotificationModel> getNotifications() {
        return mNotifications;
    }

    public void setNotifications(List<NotificationModel> mNotifications) {
        this.mNotifications = mNotifications;
    }

    public String getNotificationType() {
        return mNotificationType;
    }

    public void setNotificationType(String notificationType) {
        mNotificationType = notificationType;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getIntent() {
        return mIntent;
    }

    public void setIntent(String intent) {
        mIntent = intent;
    }

    public String getDisplayMode() {
        return mDisplayMode;
    }

    public void setDisplayMode(final String displayMode) {
        mDisplayMode = displayMode;
    }
}
