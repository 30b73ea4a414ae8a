package com.amazon.core.animation;

/**
 * Represents a target for animation clips.
 */

public interface AnimationTarget {

    /**
     * Set the progress of a marker.
     * @param progress How far through the marker's animation (not necessarily the clip.)
     * @param weight The weight to apply to this marker on top of others.
     */
    void setProgress(float progress, float weight);

    /**
     * Retrieve the Scene2 object that this animationtarget represents. (Not
     * nessecarily the actual view.)
     * @return The Scene2 representing the animations of this animationtarget.
     */
    Scene2 getBlock();

    /**
     * Called to signal that we are done animating this target.
     */
    void flush();

    /**
     * Called from Clip.applyPending after a tick that set progress; time is in normalized clip
     * units.
     */
    void setMarkerProgress(String markerName, float time, float normalizedSpeed);

    /**
     * Called only on ticks where the clip reached a bound of its span.
     */
    void setMarkerLoop(String markerName, boolean isLooping);
}
