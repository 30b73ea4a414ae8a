// Stand-in for the device's LED animation service.
package com.amazon.led;

import android.util.Log;

/**
 * Logs the pattern it is asked to start and stop.
 */
public class AnimationRequest {
    public static final String TAG = "LedStandIn";
    private final String mPattern;

    public AnimationRequest(final String pattern) {
        mPattern = pattern;
    }

    public void start() {
        Log.i(TAG, "start " + mPattern);
    }

    public void stop() {
        Log.i(TAG, "stop " + mPattern);
    }
}
