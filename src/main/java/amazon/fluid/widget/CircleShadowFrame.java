/*
 * Extends ShadowFrame to draw its shadow as a circle: the largest centred square in the view,
 * shrunk by a styled inset on every side, receives an oval drawn with the paint ShadowFrame passes
 * in. The inset also goes into the shadow key, and onDraw skips drawing when either side reaches
 * maxShadowSize.
 */
package amazon.fluid.widget;

import amazon.fluid.res.FluidResourceIds;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleShadowFrame extends ShadowFrame {

    private float circleInset = 0.0F;

    public CircleShadowFrame(Context context) {
        super(context);
    }

    public CircleShadowFrame(Context context, AttributeSet attrs) {
        this(context, attrs, FluidResourceIds.AttrIds.f_circleShadowFrameStyle);
    }

    public CircleShadowFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircleShadowFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, FluidResourceIds.StyleableIds.CircleShadowFrame, defStyleAttr, defStyleRes);
        try {
            circleInset = typedArray.getDimension(
                    FluidResourceIds.StyleableIds.CircleShadowFrame_f_shadowCircleInset,
                    0.0F);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void drawShadow(Canvas canvas, RectF bounds, Paint paint) {
        RectF r;

        final int w = getWidth();
        final int h = getHeight();

        // Example: w = 300, h = 200 gives inset 50 and the square 50..250 by 0..200.
        if (w > h) {
            final int inset = (w - h) / 2;
            r = new RectF(inset, 0.0f, inset + h, h);
        } else {
            final int inset = (h - w) / 2;
            r = new RectF(0.0f, inset, w, w + inset);
        }
        // Shrinks each side by circleInset, so the diameter drops by twice the inset.
        r.inset(circleInset, circleInset);
        canvas.drawOval(r, paint);
    }

    public float getCircleInset() {
        return circleInset;
    }

    @Override
    protected String getShadowClassKey() {
        // Frames with different insets produce different keys.
        return "CIRCLE_INS" + circleInset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both sides must be below maxShadowSize for the shadow to be drawn at all.
        if (getHeight() < maxShadowSize && getWidth() < maxShadowSize) {
            super.onDraw(canvas);
        }
    }

    public void setCircleInset(float circleInset) {
        // Changing the inset does not invalidate; the new value is used on the next draw.
        this.circleInset = circleInset;
    }
}
