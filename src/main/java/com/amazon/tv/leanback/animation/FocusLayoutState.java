/*
 * Layout state that adds a focus flag, a scale and an offset to the animated value;
 * ViewScaleTransformer fades views reaching outside their parent only when such a state is focused
 * and its offset is above zero.
 */
package com.amazon.tv.leanback.animation;

public class FocusLayoutState extends LayoutState {

    private static final String TAG = FocusLayoutState.class.getSimpleName();

    private float scale = 0;
    protected boolean focused = false;
    private float offset = 0;

    /**
     * Starts at value 1 with zero offset, so no fading applies.
     */
    public FocusLayoutState() {
        this(1f, 0f);
    }

    public FocusLayoutState(float value, float offset) {
        super(value);

        this.offset = offset;
    }

    public float getOffset() {
        return offset;
    }

    /**
     * Sets the scale value of this state.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Sets whether the view is currently selected
     */
    public void setFocused(boolean v) {
        focused = v;
    }

    public boolean isFocused() {
        return focused;
    }
}
