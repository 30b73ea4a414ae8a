package amazon.alexa.alerts.model;

/**
 * This class is a container class for carrying the state (volume, mute) context of the current volume type.
 */
public class VolumeStateContext {

    /**
     * the gain of the device's volume
     */
    private int mVolume;

    /**
     * whether the volume is muted or not
     */
    private boolean mMuted;

    @Override
    public boolean equals(final Object o) {
        // The getClass() comparison means a subclass instance never equals a VolumeStateContext.
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (null == o || getClass() != o.getClass()) {
            result = false;
        } else {
            final VolumeStateContext that = (VolumeStateContext) o;
            if (this.getVolume() != that.getVolume()) {
                result = false;
            } else if (this.isMuted() != that.isMuted()) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Gets the gain of the device's volume.
     *
     * @return the gain of the device's volume
     */
    public int getVolume() {
        // With no constructor, a new instance reports volume 0 and not muted.
        return mVolume;
    }

    /**
     * Both fields are mutable and feed hashCode, so changing them while the object is a HashSet
     * element or HashMap key breaks lookups.
     */
    @Override
    public int hashCode() {
        // Example: volume 5, unmuted gives 17 * 31 + 5 = 532, then 532 * 31 + 0 = 16492.
        int result = 17;

        result = 31 * result + getVolume();
        result = 31 * result + (isMuted() ? 1 : 0);

        return result;
    }

    /**
     * Gets whether the volume is muted or not.
     *
     * @return whether the volume is muted or not
     */
    public boolean isMuted() {
        return mMuted;
    }

    /**
     * Sets whether the volume is muted or not.
     *
     * @param muted whether the volume is muted or not
     */
    public void setMuted(final boolean muted) {
        mMuted = muted;
    }

    /**
     * Sets the gain of the device's volume.
     *
     * @param volume the gain of the device's volume
     */
    public void setVolume(final int volume) {
        // Any int is stored, with no range check.
        mVolume = volume;
    }

    @Override
    public String toString() {
        return "VolumeStateContext {" +
                "mVolume=" + mVolume +
                ", mMuted=" + mMuted +
                '}';
    }
}
