package amazon.fluid.animation;

import android.content.Context;

import amazon.fluid.resources.FluidResourceIds;

/**
 * Handles selecting which delay to use for an animation, using the chrome delay table.
 */
class ChromeDelayTable {
    private final int[] delays;

    public ChromeDelayTable(Context context) {
        delays = context.getResources().getIntArray(FluidResourceIds.ArrayIds.f_motion_incoming_chrome_delays);
    }

    public int delayAt(int index) {
        // Shifted by one, so index 1 selects the first entry. Example with two entries: index 0 or
        // 1 gives entry 0, and index 3 gives entry 1.
        int best = Math.min(Math.max(0, index - 1), delays.length - 1);

        return delays[best];
    }
}
