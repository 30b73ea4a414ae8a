package amazon.c.c.card;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.JsonUtils;

/**
 * Transport volume state.
 */
public class VolumeState
{
    /**
     * The volume.
     */
    private final int volume;

    /**
     * Whether volume is muted.
     */
    private final boolean muted;

    /**
     * Creates a new instance.
     *
     * @param volume the volume
     * @param muted whether volume is muted
     */
    public VolumeState(int volume, boolean muted)
    {
        this.volume = volume;
        this.muted = muted;
    }

    /**
     * Creates a new instance from JSON.
     *
     * @param jsonObject the JSON object, or null
     *
     * @return the new instance, or null if the object is null
     *
     * @throws JSONException if the JSON is invalid
     */
    public static VolumeState fromJson(JSONObject jsonObject) throws JSONException
    {
        VolumeState result;
        if (jsonObject == null) {
            result = null;
        } else {
            // A missing volume reads as 0 and a missing muted flag as false, so an empty object
            // equals new VolumeState(0, false). No range is enforced on volume.
            int volume = JsonUtils.optInteger(jsonObject, "volume", 0);
            boolean muted = JsonUtils.optBoolean(jsonObject, "muted", false);
            result = new VolumeState(volume, muted);
        }
        return result;
    }

    /**
     * Returns the volume.
     *
     * @return the volume
     */
    public int getVolume()
    {
        return volume;
    }

    /**
     * Returns whether volume is muted.
     *
     * @return whether volume is muted
     */
    public boolean isMuted()
    {
        return muted;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof VolumeState) {
            VolumeState other = (VolumeState) obj;
            result = (other.getVolume() == getVolume()) &&
                       (other.isMuted() == isMuted());
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        int prime = 33;
        // The Integer hash is the value itself, and the Boolean hash is 1231 for true or 1237 for
        // false. Example: volume 5 and muted give 33*5 + 1231 = 1396.
        int result = Integer.valueOf(getVolume()).hashCode();
        result = prime*result + Boolean.valueOf(isMuted()).hashCode();
        return result;
    }
}
