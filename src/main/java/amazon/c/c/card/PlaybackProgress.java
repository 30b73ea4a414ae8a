package amazon.c.c.card;

import amazon.c.c.json.JsonUtils;

import static amazon.c.c.json.Comparisons.areEqual;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to show the current progress in media playback.
 */

public class PlaybackProgress {
    /**
     * Should the progress bar be seekable.
     */
    private final boolean allowScrubbing;

    /**
     * Current location in the file during media playback.
     */
    private final String locationInfo;

    /**
     * Length of the media.
     */
    private final long mediaLength;

    /**
     * Current progress of the media playback.
     */
    private final long mediaProgress;

    /**
     * Should any timing information be shown along with the progress bar.
     */
    private final boolean showTiming;

    /**
     * Should the progress bar be shown/hidden.
     */
    private final boolean visible;

    public PlaybackProgress(boolean allowScrubbing, String locationInfo, long mediaLength,
                            long mediaProgress, boolean showTiming, boolean visible) {
        this.allowScrubbing = allowScrubbing;
        this.locationInfo = locationInfo;
        this.mediaLength = mediaLength;
        this.mediaProgress = mediaProgress;
        this.showTiming = showTiming;
        this.visible = visible;
    }

    /**
     * A null object gives null. The defaults passed here are false, 0 and null, so an object with
     * no keys yields a hidden, unseekable bar without timing.
     */
    public static PlaybackProgress fromJson(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }

        boolean allowScrubbing = JsonUtils.optBoolean(object,
                "allowScrubbing", false);
        String locationInfo = JsonUtils.optStringOrNull(object,
                "locationInfo");
        long mediaLength = JsonUtils.optLong(object,
                "mediaLength", (long) 0);
        long mediaProgress = JsonUtils.optLong(object,
                "mediaProgress", (long) 0);
        boolean showTiming = JsonUtils.optBoolean(object,
                "showTiming", false);
        boolean visible = JsonUtils.optBoolean(object,
                "visible", false);

        return new PlaybackProgress(allowScrubbing, locationInfo, mediaLength,
                mediaProgress, showTiming, visible);
    }

    /**
     * @return   Should the progress bar be seekable.
     */
    public boolean isAllowScrubbing() {
        return allowScrubbing;
    }

    /**
     * @return   Current location in the file during media playback.
     */
    public String getLocationInfo() {
        return locationInfo;
    }

    /**
     * @return   Length of the media.
     */
    public long getMediaLength() {
        return mediaLength;
    }

    /**
     * @return   Current progress of the media playback.
     */
    public long getMediaProgress() {
        return mediaProgress;
    }

    /**
     * @return   Should any timing information be shown along with the progress bar.
     */
    public boolean isShowTiming() {
        return showTiming;
    }

    @Override
    public boolean equals(Object obj) {
        // All six fields take part, matching the fields mixed into hashCode.
        if (obj instanceof PlaybackProgress) {
            PlaybackProgress other = (PlaybackProgress) obj;
            return other.isAllowScrubbing() == isAllowScrubbing()
                    && areEqual(other.getLocationInfo(), getLocationInfo())
                    && other.getMediaLength() == getMediaLength()
                    && other.getMediaProgress() == getMediaProgress()
                    && other.isShowTiming() == isShowTiming()
                    && other.isVisible() == isVisible();
        }

        return false;
    }

    /**
     * @return   Should the progress bar be shown/hidden.
     */
    public boolean isVisible() {
        return visible;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode is 1237 for false. So all-false flags, zero lengths and no location
        // give 1467026335, and larger values wrap silently in int.
        int hashCode = Boolean.valueOf(isAllowScrubbing()).hashCode();
        if (getLocationInfo() != null) {
            hashCode = hashCode * 33 + getLocationInfo().hashCode();
        }

        // Long.hashCode folds the high and low 32 bits, so a small length such as 5 contributes 5.
        hashCode = hashCode * 33 + Long.valueOf(getMediaLength()).hashCode();
        hashCode = hashCode * 33 + Long.valueOf(getMediaProgress()).hashCode();
        hashCode = hashCode * 33 + Boolean.valueOf(isShowTiming()).hashCode();
        hashCode = hashCode * 33 + Boolean.valueOf(isVisible()).hashCode();

        return hashCode;
    }
}
