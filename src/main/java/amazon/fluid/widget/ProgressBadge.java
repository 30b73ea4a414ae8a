/*
 * Progress state holding a current value and a maximum, fixed at construction, and formatting
 * their ratio as a whole percentage.
 */
package amazon.fluid.widget;

import android.util.Log;

public class ProgressBadge extends ViewState {
    private static final String TAG = ProgressBadge.class.getName();

    private int progress;
    private int max;

    public ProgressBadge(int stateId, int progress, int max) {
        super(stateId);
        this.progress = progress;
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    /**
     * Returns null, after logging, when progress is zero or negative. Example: progress 50 and max
     * 100 give (int)(0.5 × 100) = "50".
     */
    public String getProgressText() {
        int max = getMax();
        // Reading progress as a float makes the division floating-point; with two ints, 50/100
        // would truncate to 0 before scaling.
        float progress = getProgress();

        String result = null;
        if (progress > 0) {
            // The cast truncates, so 2 of 3 gives 66, not 67.
            result = String.format("%d", (int) (progress/max * 100));
        } else {
            Log.e(TAG, "Cannot resolve progress to a value for the content progress state (progress=" + progress + ", max=" + max + ")");
        }
        
        return result;
    }
}
