package com.amazon.tv.leanback.animation;

/**
 * Simple base class to represent the state of a layout component.
 */
public class LayoutState {

    /**
     * Starts at 1 when no initial value is given; LayoutAnimator's baseState starts at 0 instead.
     */
    private float value = 1;

    public LayoutState() {}

    public LayoutState(float initialValue) {
        value = initialValue;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
