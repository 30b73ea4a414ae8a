package com.amazon.tv.leanback.animation;

import android.view.View;

import com.amazon.tv.leanback.widget.FocusScaling;
import com.amazon.tv.leanback.widget.ViewWrapper;

/**
 * Class to help with view positioning and scaling of views in a list. Views further from the center
 * will scale less than the ones closer to the center.
 */
public class ViewScaleTransformer extends ItemScaleAnimator {

    // offset of the right item
    private float rightOffset = -1;

    // offset of the left item
    private float leftOffset = -1;

    // views will overlap one another if the overlapping is greater than zero. This is the number of
    // pixels to overlap.
    private int overlap = 0;

    public ViewScaleTransformer(float maxScale) {
        this(maxScale, new FocusLayoutState());
    }

    public ViewScaleTransformer(float maxScale, FocusLayoutState state) {
        super(state);

        // A view at the center scales up to maxScale.
        scaleFactor = maxScale;
    }

    @Override
    public void applyTransform(View view, float baseFrag, float xOffset, int position) {
        super.applyTransform(view, baseFrag, xOffset, position);

        // 1 at the center, 0 at one item away or more; e.g. an xOffset of 0.25 gives 0.75.
        float proximity = 1 - Math.min(Math.abs(xOffset), 1f);
        // 1 only while both the base and the current state are at 0; shrinks toward 0 as either
        // approaches 1.
        float s = 1f - Math.max(baseState.getValue(), state.getValue());

        float v1 = proximity * s;
        float v2 = s * (1 - proximity);

        // E.g. a scaleFactor of 1.2 with v1 = 0.75 gives 1.15.
        float scale = 1f + ((scaleFactor - 1f) * (v1));

        // Pivoting at the left edge makes the view grow to the right only, which is why the other
        // views are shifted by the stored offsets.
        view.setPivotX(0);
        view.setPivotY(view.getHeight() / 2);
        view.setScaleX(scale);
        view.setScaleY(scale);

        // On the first transform to the right, store the amount to overlap
        if (xOffset < 1 && xOffset >= 0) {
            // E.g. a scale of 1.15 on a 200 px wide view stores 30 px.
            float deltaRight = scale - 1;
            rightOffset = deltaRight * view.getWidth();
        }

        // On the first transform to the left, store the amount to overlap
        else if (xOffset < 0 && xOffset >= -1) {
            float deltaLeft = (scale - 1);
            leftOffset = deltaLeft * view.getWidth();
        }

        // 1. Shift view based on size of two neighbors times disappearance of the view
        // 2. Shift view by offset from right neighbor
        float offset = 0;
        if (xOffset > 0) {
            offset = v2 * overlap;
        } else if (xOffset < 0) {
            if (xOffset >= -1) {
                offset = rightOffset - v2 * overlap;
            } else {
                // Views more than one item away are shifted by both stored offsets.
                offset = rightOffset + leftOffset - v2 * overlap;
            }
        }
        view.setTranslationX(offset);
        // Views closer to the center are drawn above their neighbours.
        view.setZ(v1);

        // Assumes the view is attached and its parent is a View.
        View parent = (View) view.getParent();
        boolean isInsideParent = parent.getRight() >= view.getRight();
        isInsideParent &= parent.getLeft() <= view.getLeft();

        // Fade views that reach outside the parent while the base state is focused and has a
        // positive offset.
        if (!isInsideParent && baseState instanceof FocusLayoutState && ((FocusLayoutState) baseState).isFocused() &&
                    ((FocusLayoutState) baseState).getOffset() > 0f && !isNear(((FocusLayoutState) baseState).getOffset(), 0)) {
            // The hardware layer is kept only while the view is faded; the else branch removes it
            // once the view is fully opaque.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // E.g. an offset of 0.3 gives an alpha of 0.7.
            view.setAlpha(1.0f - ((FocusLayoutState) baseState).getOffset());
        } else {
            view.setAlpha((1.0f));
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        // pass the focus level on to views, or wrapped views, that accept it
        if (view instanceof FocusScaling.FocusAware) {
            ((FocusScaling.FocusAware) view).setFocusLevel(v1);
        } else if (view instanceof ViewWrapper) {
            View wrapped = ((ViewWrapper) view).getWrappedView();
            if (wrapped instanceof FocusScaling.FocusAware) {
                ((FocusScaling.FocusAware) wrapped).setFocusLevel(v1);
            }
        }
    }
}
