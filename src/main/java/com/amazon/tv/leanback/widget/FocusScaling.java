package com.amazon.tv.leanback.widget;

/**
 * Focus scaling of grid items.
 */
public final class FocusScaling {

    private FocusScaling() {
    }

    /**
     * A view that follows the focus level its grid transformer hands it.
     */
    public interface FocusAware {
        /**
         * @param level 0 when unfocused, 1 when fully focused.
         */
        void setFocusLevel(float level);
    }
}
