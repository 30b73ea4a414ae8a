/*
 * Animator driving a FocusLayoutState: reset zeroes its scale, and setFocused writes straight to
 * that state.
 */
package com.amazon.tv.leanback.animation;

public class ItemScaleAnimator extends LayoutAnimator<FocusLayoutState> {

    public ItemScaleAnimator(FocusLayoutState state) {
        super(state);
    }

    @Override
    public void reset() {
        state.setScale(0);
    }

    public void setFocused(boolean focused) {
        state.setFocused(focused);
    }
}
