/*
 * Draws a bar with a filled circle on it marking the position of currentIndex within
 * minIndex..maxIndex. The bar is either a straight vertical line at the right edge or, when radius
 * is positive, an arc bulging toward that edge. The constructor reads styled attributes once into
 * two paints. onDraw derives every coordinate from the view size, padding and circleRadius. The
 * setters update a field or paint and invalidate only when the value changes. The view starts
 * fully transparent, and progressAnimator's listener fades it back out when a run ends without
 * being cancelled.
 */
package amazon.fluid.widget;

import amazon.fluid.res.FluidResourceIds;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view which draws a line with a circle at any point on the line. For example, a long bar with a
 * small circle on it to indicate the position on the bar.
 * <p>
 * The line is drawn straight when the radius is not positive, otherwise as an arc.
 */
public class CircleOnLineIndicator extends View {

    /**
     * Runs from 0 to 1 over 1750 ms; only its listener's side effect, the fade-out, is wired here.
     */
    private final ValueAnimator progressAnimator;
    /**
     * The circle is placed at the fraction currentIndex / (maxIndex - minIndex) along the bar, so
     * index 2 with range 0..4 sits halfway.
     */
    private int currentIndex;
    private int minIndex;
    private int maxIndex;

    // bar attributes
    private float barWidth;
    private int barColor;
    /**
     * Multiplies the bar colour's own alpha through applyAlpha rather than replacing it.
     */
    private float barColorAlpha;

    // line indicator
    private float radius;
    private int indicatorColor;
    /**
     * Used as a diameter: onDraw draws the circle with half this value and insets the bar ends by
     * the same half.
     */
    private float circleRadius;
    private Paint barPaint;
    private Paint circleIndicatorPaint;

    public CircleOnLineIndicator(Context context) {
        this(context, null);
    }

    public CircleOnLineIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, FluidResourceIds.AttrIds.f_circleOnLineIndicatorStyle);

    }

    public CircleOnLineIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircleOnLineIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The TypedArray is recycled in the finally block even if reading an attribute throws.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                FluidResourceIds.StyleableIds.CircleOnLineIndicator, defStyleAttr, defStyleRes);

        try {
            // getDimension returns pixels; the 4 px width, grey colours, 250 px radius and 8 px
            // indicator apply when the style sets nothing.
            barWidth = typedArray.getDimension(
                    FluidResourceIds.StyleableIds.CircleOnLineIndicator_barWidth,
                    4.0f);
            barColor = typedArray.getColor(
                    FluidResourceIds.StyleableIds.CircleOnLineIndicator_barColor,
                    0xFF888888);
            indicatorColor = typedArray.getColor(
                    FluidResourceIds.StyleableIds.CircleOnLineIndicator_indicatorColor,
                    0xFFCCCCCC);

            radius = typedArray.getDimension(
                    FluidResourceIds.StyleableIds.CircleOnLineIndicator_barRadius,
                    250.0f);
            barColorAlpha = typedArray.getFloat(
                    FluidResourceIds.StyleableIds.CircleOnLineIndicator_barColorAlpha,
                    1.0f);
            circleRadius = typedArray.getDimension(
                    FluidResourceIds.StyleableIds.CircleOnLineIndicator_indicatorWidth,
                    8.0f);
        } finally {
            typedArray.recycle();
        }

        // Round caps make the bar ends rounded; the circle paint fills rather than strokes.
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(applyAlpha(barColor, barColorAlpha));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);

        circleIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleIndicatorPaint.setColor(indicatorColor);
        circleIndicatorPaint.setStyle(Paint.Style.FILL);

        progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        progressAnimator.setDuration(1750);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel too, so this flag keeps a
            // cancelled run from fading the view; onAnimationStart resets it for the next run.
            private boolean animationCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                animationCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!animationCancelled) {
                    // Stops any running property animation first so the 333 ms fade to alpha 0
                    // starts from the current alpha.
                    CircleOnLineIndicator.this.animate().cancel();
                    CircleOnLineIndicator.this.animate().alpha(0.0f).setDuration(333).start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationCancelled = false;
            }
        });

        // Hidden until something raises the alpha.
        setAlpha(0.0f);
    }

    /**
     * Scales only the alpha channel: 0xFF888888 with 0.5 gives alpha (int)(255 * 0.5) = 127 and
     * keeps RGB 0x88 each.
     */
    int applyAlpha(int color, float alpha) {
        return Color.argb(
                (int) (Color.alpha(color) * alpha),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        );
    }

    Paint getBarPaint() {
        return barPaint;
    }

    Paint getCircleIndicatorPaint() {
        return circleIndicatorPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();

        // Half the indicator diameter; keeps the circle inside the padded area at the bar ends.
        final float dY = circleRadius / 2.0f;

        // coordinates for vertical line
        final float x1 = getPaddingTop() + dY;
        // x1 above is a y value, the bar's top from the top padding; x2 is the bar's x at the
        // right padding; y1 is the bar's bottom.
        final float x2 = width - getPaddingRight() - dY;
        final float y1 = height - getPaddingBottom() - dY;

        if (radius <= 0.0f) {
            canvas.drawLine(x2, x1, x2, y1, barPaint);
            // Skips the circle when the range is empty or inverted, which also avoids dividing by
            // zero.
            if (maxIndex > minIndex) {
                // Example: x1 = 10, y1 = 110, index 1, range 0..4 puts the centre at y = 10 + 100
                // * 1 / 4 = 35.
                canvas.drawCircle(x2,
                        x1 + (y1 - x1) * currentIndex / (maxIndex - minIndex),
                        circleRadius / 2.0f,
                        circleIndicatorPaint);
            }
        } else {
            final float r = radius - dY - getPaddingRight();
            // Integer division happens before the float conversion, so a height of 201 gives 100.
            final float mid = getHeight() / 2;
            // Angle from horizontal up to the top end; it needs r of at least mid - x1, or
            // Math.asin returns NaN.
            final float startAngle = (float) Math.toDegrees(Math.asin((mid - x1) / r));
            final float endAngle = (float) Math.toDegrees(Math.asin((y1 - mid) / r));
            // Canvas angles run clockwise from 3 o'clock, so a negative start lies above centre;
            // start 30 and end 30 sweep from -30 through 60 degrees.
            final float centerAngle = -startAngle;
            final float sweepAngle = startAngle + endAngle;

            // the arc
            final float left = x2 - r * 2.0f;
            // The bounds form a circle of radius r centred at (x2 - r, mid), so the arc's
            // rightmost point touches x2.
            final float right = x2;
            final float top = mid - r;
            final float bottom = mid + r;
            canvas.drawArc(left, top, right, bottom, centerAngle, sweepAngle, false, barPaint);

            // the indicator
            if (maxIndex > minIndex) {
                final float x = x2 - r;
                // Interpolates the angle the same way as the straight bar: index 2 of 0..4 with
                // sweep 60 from -30 gives 0, the rightmost point.
                final float a = centerAngle + currentIndex * sweepAngle / (maxIndex - minIndex);
                final float indicatorStartX = (float) (x + r * Math.cos(Math.toRadians(a)));
                final float indicatorStartY = (float) (mid + r * Math.sin(Math.toRadians(a)));

                canvas.drawCircle(indicatorStartX, indicatorStartY, circleRadius / 2.0f, circleIndicatorPaint);
            }
        }
    }

    public void setBarWidth(float indicatorWidth) {
        // Equal values return early, so no redraw is requested.
        if (barWidth != indicatorWidth) {
            barWidth = indicatorWidth;
            barPaint.setStrokeWidth(barWidth);
            invalidate();
        }
    }

    public void setCircleRadius(float indicatorSize) {
        if (circleRadius != indicatorSize) {
            circleRadius = indicatorSize;
            // onDraw reads circleRadius directly, so the redraw picks up the new size.
            circleIndicatorPaint.setStrokeWidth(circleRadius);
            invalidate();
        }
    }

    public void setRadius(float barRadius) {
        // Crossing zero switches onDraw between the straight line and the arc.
        if (radius != barRadius) {
            radius = barRadius;
            invalidate();
        }
    }
}
