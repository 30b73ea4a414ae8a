package com.amazon.tv.leanback.animation;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

/**
 * Animates the value of a layout state when a vertical grid view is entered or left.
 */
public abstract class LayoutAnimator<LayoutStateType extends LayoutState> {

    private static final String TAG = LayoutAnimator.class.getSimpleName();

    /**
     * Base state.
     */
    protected LayoutState baseState = new LayoutState(0.0f);

    // tolerance below which two values are treated as equal
    private final float epsilon = 2f / 255f;

    // used to allow the subclass to scale the final value
    protected float scaleFactor = 1;

    // current layout state
    protected LayoutStateType state;

    private Listener listener;

    /**
     * Copies each animated frame into state and notifies the listener, so observers see every
     * intermediate value.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            state.setValue((Float) animation.getAnimatedValue());
            notifyListener();
        }
    };

    /**
     * Spans 0 to 1 in 250 ms; a shorter move gets a proportionally shorter duration.
     */
    private SpringAnimator animator =
            new SpringAnimator(0.0f, 1.0f, 250, updateListener) {
            };

    public LayoutAnimator(LayoutStateType state) {
        this.state = state;
    }

    public void reset() {}

    public void applyTransform(View view, float baseFrag, float frag, int position) {
        // A view is selected only when the grid has been entered (value near 0) and the item sits
        // at the center (frag near 0).
        view.setSelected(isNear(Math.abs(state.getValue()), 0) && isNear(Math.abs(frag), 0));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onEvent(String eventName) {
        // Enter animates toward 0 and Leave toward 1, always starting from the current value so an
        // interrupted run continues without a jump.
        if ("VerticalGridViewEnter".equals(eventName)) {
            animator.animate(state.getValue(), 0);
        } else if ("VerticalGridViewLeave".equals(eventName)) {
            animator.animate(state.getValue(), 1);
        } else {
            Log.e(TAG, "Event not handled: " + eventName);
        }
    }

    protected boolean isNear(float a, float b) {
        return Math.abs(a - b) < epsilon;
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * Listener to be notified when the value of the state has changed
     */
    public interface Listener {
        /**
         * Called when the value of the layout state has changed
         */
        public void onChanged();
    }
}
