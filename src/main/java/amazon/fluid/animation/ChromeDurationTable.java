package amazon.fluid.animation;

import android.content.Context;

import amazon.fluid.resources.FluidResourceIds;

/**
 * Handles selecting which duration to use for an animation, using the chrome duration table.
 */
class ChromeDurationTable implements IndexedDuration {
    private final int[] durations;

    public ChromeDurationTable(Context context) {
        durations = context.getResources().getIntArray(FluidResourceIds.ArrayIds.f_motion_incoming_chrome_durations);
    }

    @Override
    public int durationAt(int index) {
        // Clamps the index into the table, so negative indexes use the first entry and indexes
        // past the end use the last.
        int best = Math.min(Math.max(0, index), durations.length - 1);

        return durations[best];
    }
}
