package amazon.alexa.alerts.model;

import java.util.Arrays;

/**
 * This class is a container class for carrying notification state context.
 */
public class NotificationStatePayload {

    /**
     * all notifications states
     */
    private NotificationContext[] mAllNotifications;

    /**
     * all non-finished notifications states
     */
    private NotificationContext[] mActiveNotifications;

    /**
     * the state context of the current volume and mute state of the device
     */
    private VolumeStateContext mVolumeState;

    /**
     * Constructor for the notification state payload.
     */
    public NotificationStatePayload() {
    }

    /**
     * Constructor for the notification state payload.
     *
     * @param allNotifications all notifications states
     * @param activeNotifications all non-finished notifications states
     * @param volumeState the state context of the current volume and mute state of the device
     */
    public NotificationStatePayload(final NotificationContext[] allNotifications, final NotificationContext[] activeNotifications, final VolumeStateContext volumeState) {
        // The arrays are copied here and in every getter and setter, so no caller shares the array
        // itself with this object. The copies are shallow, so the NotificationContext elements are
        // shared. A null array throws NullPointerException.
        mAllNotifications = allNotifications.clone();
        mActiveNotifications = activeNotifications.clone();
        // Stored by reference, so later changes to this VolumeStateContext show up in equals,
        // hashCode and toString.
        mVolumeState = volumeState;
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (null == o || getClass() != o.getClass()) {
            result = false;
        } else {
            final NotificationStatePayload that = (NotificationStatePayload) o;
            // Arrays.equals matches element by element in order, so the same contexts in a
            // different order are not equal.
            if (!Arrays.equals(getAllNotifications(), that.getAllNotifications())) {
                result = false;
            } else if (!Arrays.equals(getActiveNotifications(), that.getActiveNotifications())) {
                result = false;
            } else if (getVolumeState() != null ? !getVolumeState().equals(that.getVolumeState()) : that.getVolumeState() != null) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Gets all non-finished notifications states.
     *
     * @return the non-finished notifications states
     */
    public NotificationContext[] getActiveNotifications() {
        // After the no-arg constructor, set both arrays before calling this, equals or hashCode,
        // because clone() on a null array throws NullPointerException.
        return mActiveNotifications.clone();
    }

    /**
     * Gets all notifications states.
     *
     * @return all notifications states
     */
    public NotificationContext[] getAllNotifications() {
        return mAllNotifications.clone();
    }

    /**
     * Gets the state context of the current volume and mute state of the device.
     *
     * @return the state context of the current volume and mute state of the device
     */
    public VolumeStateContext getVolumeState() {
        return mVolumeState;
    }

    @Override
    public int hashCode() {
        // Built from the same three parts as equals, so equal payloads hash equally.
        int result = Arrays.hashCode(getAllNotifications());
        result = 31 * result + Arrays.hashCode(getActiveNotifications());
        result = 31 * result + (getVolumeState() != null ? getVolumeState().hashCode() : 0);
        return result;
    }

    /**
     * Sets the all non-finished notifications states.
     *
     * @param allNotifications all non-finished notifications states
     */
    public void setActiveNotifications(final NotificationContext[] allNotifications) {
        mActiveNotifications = allNotifications.clone();
    }

    /**
     * Sets the all notifications states.
     *
     * @param allNotifications all notifications states
     */
    public void setAllNotifications(final NotificationContext[] allNotifications) {
        mAllNotifications = allNotifications.clone();
    }

    /**
     * Sets the state context of the current volume and mute state of the device.
     *
     * @param volumeState the state context of the current volume and mute state of the device
     */
    public void setVolumeState(final VolumeStateContext volumeState) {
        mVolumeState = volumeState;
    }

    @Override
    public String toString() {
        return "NotificationStatePayload{" +
                "mAllNotifications=" + Arrays.toString(mAllNotifications) +
                ", mActiveNotifications=" + Arrays.toString(mActiveNotifications) +
                ", mVolumeState=" + mVolumeState +
                '}';
    }
}
