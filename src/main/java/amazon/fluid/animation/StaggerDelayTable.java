package amazon.fluid.animation;

import android.content.Context;

import amazon.fluid.resources.FluidResourceIds;

/**
 * Handles selecting which delay to use between items using the stagger delay table.
 */
class StaggerDelayTable implements IndexedDelay {
    private final int[] delays;

    public StaggerDelayTable(Context context) {
        delays = context.getResources().getIntArray(FluidResourceIds.ArrayIds.f_motion_ss_incoming_item_delays);
    }

    @Override
    public int delayAt(int index) {
        int best = Math.min(index, delays.length - 1);

        return delays[best];
    }
}
