/*
 * Copies five values from a TimedEvent into a mutable value object: the full id, the scheduled
 * time as ISO 8601 text, the earcon, the type and the label. fromTimedEvent is the factory path,
 * and the setters also let callers build or adjust a context field by field. equals and hashCode
 * cover all five fields, so contexts built from two events with the same values are equal even if
 * the events differ in other ways.
 */
package amazon.alexa.alerts.model;

public class NotificationContext {
    private String mNotificationId;
    private String mType;
    private String mScheduledTime;
    private String mEarcon;
    private String mNotificationLabel;

    /**
     * Uses the event's full id rather than its notification id and stores the type as its toString
     * text. A null event throws NullPointerException, as does an event whose getType returns null.
     */
    public static NotificationContext fromTimedEvent(TimedEvent timedEvent) {
        NotificationContext context = new NotificationContext();

        context.setNotificationId(timedEvent.getFullId());
        context.setScheduledTime(timedEvent.getTimeInISO8601());
        context.setEarcon(timedEvent.getAlertEarcon());
        context.setType(timedEvent.getType().toString());
        context.setNotificationLabel(timedEvent.getLabel());
        return context;
    }

    /**
     * Compares fields directly in the order id, type, scheduled time, label, earcon, with null
     * matching only null; because of getClass, a subclass instance never matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NotificationContext context = (NotificationContext) o;

        if (mNotificationId != null ? !mNotificationId.equals(context.mNotificationId) : context.mNotificationId != null) {
            return false;
        }
        if (mType != null ? !mType.equals(context.mType) : context.mType != null) {
            return false;
        }
        if (mScheduledTime != null ? !mScheduledTime.equals(context.mScheduledTime) : context.mScheduledTime != null) {
            return false;
        }
        if (mNotificationLabel != null ? !mNotificationLabel.equals(context.mNotificationLabel) : context.mNotificationLabel != null) {
            return false;
        }
        return !(mEarcon != null ? !mEarcon.equals(context.mEarcon) : context.mEarcon != null);
    }

    /**
     * Folds the fields in the same order as equals, using result = 31 * result + h(field) with
     * null giving 0, so equal contexts always hash alike.
     */
    @Override
    public int hashCode() {
        int result = mNotificationId != null ? mNotificationId.hashCode() : 0;
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mScheduledTime != null ? mScheduledTime.hashCode() : 0);
        result = 31 * result + (mNotificationLabel != null ? mNotificationLabel.hashCode() : 0);
        result = 31 * result + (mEarcon != null ? mEarcon.hashCode() : 0);
        return result;
    }


    /**
     * Prints the id, type, scheduled time and earcon but not the label, so two unequal contexts
     * can print the same text.
     */
    @Override
    public String toString() {
        return "NotificationContext{" +
                "mNotificationId='" + mNotificationId + '\'' +
                ", mType='" + mType + '\'' +
                ", mScheduledTime='" + mScheduledTime + '\'' +
                ", mEarcon='" + mEarcon + '\'' +
                '}';
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(String notificationId) {
        mNotificationId = notificationId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getScheduledTime() {
        return mScheduledTime;
    }

    public void setScheduledTime(String scheduledTime) {
        mScheduledTime = scheduledTime;
    }

    public String getEarcon() {
        return mEarcon;
    }

    public void setEarcon(String earcon) {
        mEarcon = earcon;
    }

    public String getNotificationLabel() {
        return mNotificationLabel;
    }

    public void setNotificationLabel(String notificationLabel) {
        mNotificationLabel = notificationLabel;
    }
}
