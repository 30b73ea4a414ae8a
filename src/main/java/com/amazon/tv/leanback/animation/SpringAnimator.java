package com.amazon.tv.leanback.animation;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

abstract class SpringAnimator {

    private final float startValue;
    private final float endValue;
    private final int duration;
    private final float tension = 1.72f;
    private final ValueAnimator valueAnimator;
    private final ValueAnimator.AnimatorUpdateListener updateListener;

    //If isEnabled() returns false, then the animation is not started.
    protected boolean isEnabled() {
        return true;
    }

    public SpringAnimator(float startValue, float endValue, int duration, ValueAnimator.AnimatorUpdateListener updateListener) {
        this.endValue = endValue;
        this.startValue = startValue;
        this.duration = duration;
        valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
        this.updateListener = updateListener;
    }

    public void animate(float fromValue, float toValue) {
        // Update listeners are detached right after the cancellation, so an older run no longer writes
        // to the state; the listener is added again only for a new run.
        valueAnimator.cancel();
        valueAnimator.removeAllUpdateListeners();

        // When disabled or already at the target, the state is left where it is.
        if (!isEnabled() || fromValue == toValue) {
            return;
        }

        // Scales the duration by distance; e.g. moving from 0.4 to 0 over the 0 to 1 range gives
        // 250 * 0.4 = 100 ms. startValue and endValue must differ.
        int animDuration = (int) Math.abs(duration * (toValue - fromValue) / (endValue - startValue));
        valueAnimator.setFloatValues(fromValue, toValue);
        valueAnimator.setInterpolator(new DecelerateInterpolator(tension));
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.start();
    }
}
