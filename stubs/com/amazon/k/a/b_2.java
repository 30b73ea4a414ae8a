// Stand-in for the device's volume attenuation specification (com.amazon.k.a.b_2): the player
// volume of a stream, ducked or not.
package com.amazon.k.a;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class b_2 {
    private static final String TAG = "AttenuationStandIn";
    /**
     * Player volume while nothing ducks the stream.
     */
    private static final float NORMAL_VOLUME_LEVEL = 1.0f;
    /**
     * Player volume while the stream is ducked.
     */
    private static final float STANDARD_ATTENUATION_LEVEL = 0.3f;
    private final int mStream;

    public b_2(final Context context, final AudioManager audioManager, final int stream) {
        mStream = stream;
    }

    public float a(final boolean ducked) {
        final float volume = ducked ? STANDARD_ATTENUATION_LEVEL : NORMAL_VOLUME_LEVEL;
        Log.i(TAG, "stream " + mStream + (ducked ? " ducked: " : " normal: ") + volume);
        return volume;
    }
}
