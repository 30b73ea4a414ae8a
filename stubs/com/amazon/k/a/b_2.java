// Stand-in for the device's volume (ducking) specification of an audio stream.
package com.amazon.k.a;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * a(ducked) gives the player volume: full, or the stream's lowest step relative to its range when
 * ducked.
 */
public class b_2 {
    private static final String TAG = "VolumeSpecStandIn";
    private final float mDuckedVolume;

    public b_2(final Context context, final AudioManager audioManager, final int stream) {
        final int max = audioManager.getStreamMaxVolume(stream);
        mDuckedVolume = max > 0 ? 1.0f / max : 1.0f;
    }

    public float a(final boolean ducked) {
        Log.i(TAG, "volume " + (ducked ? "ducked" : "normal"));
        return ducked ? mDuckedVolume : 1.0f;
    }
}
