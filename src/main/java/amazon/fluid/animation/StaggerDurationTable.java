package amazon.fluid.animation;

import android.content.Context;

import amazon.fluid.resources.FluidResourceIds;

/**
 * Handles selecting which duration to use for an animation, based on the stagger duration table.
 */
class StaggerDurationTable implements IndexedDuration {
    private final int[] durations;

    public StaggerDurationTable(Context context) {
        durations = context.getResources().getIntArray(FluidResourceIds.ArrayIds.f_motion_ss_incoming_item_durations);
    }

    @Override
    public int durationAt(int index) {
        int best = Math.min(index, durations.length - 1);

        return durations[best];
    }
}
