package amazon.fluid.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;

/**
 * TickmarkDrawer draws tickmarks by drawing an arc for each tick angle.
 */
class TickmarkDrawer extends ProgressArc {
    private static final String TAG = TickmarkDrawer.class.getSimpleName();

    private int[] tickPositions;
    private float tickLength;

    /**
     * Constructs a {@code TickmarkDrawer} instance with given parameters.
     *
     * @param angleOffset      the offset angle the arcs are drawn from.
     * @param ticksPaint       the paint of the tickmarks.
     * @param tickPositions    the angles of the ticks.
     * @param length           the length of the arc to represent the tickmark.
     */
    TickmarkDrawer(int angleOffset, Paint ticksPaint, int[] tickPositions, float length) {
        super(angleOffset, ticksPaint);
        this.tickPositions = tickPositions;
        tickLength = length;
    }

    /**
     * Each tick is an arc of tickLength starting at its angle plus offset. For example, ticks {0,
     * 90} with offset 30 draw arcs at 30 and 120. Null or empty positions draw nothing.
     */
    void drawTickmarks(Canvas canvas, int offset) {
        if (tickPositions == null || tickPositions.length == 0) {
            return;
        }

        for (int angle : tickPositions) {
            // Calls super.drawArc directly because this class's own drawArc always throws.
            super.drawArc(canvas, angle + offset, tickLength);
        }
    }

    /**
     * Keeps callers from drawing a single arc through this class; ticks go only through
     * drawTickmarks.
     */
    @Override
    void drawArc(Canvas canvas, int offset, float arcLength) {
        throw new UnsupportedOperationException("You should use drawTickmarks for this class");
    }

    /**
     * Null becomes an empty array here. The constructor stores null as given, and drawTickmarks
     * tolerates that.
     */
    void setTickPositions(int[] tickPositions) {
        if (tickPositions == null) {
            this.tickPositions = new int[0];
        } else {
            this.tickPositions = tickPositions;
        }
    }

    void setTickLength(float tickLength) {
        this.tickLength = tickLength;
    }

    /**
     * Returns the stored array itself, so changing it changes the ticks that are drawn.
     */
    int[] getTickPositions() {
        return tickPositions;
    }

    float getTickLength() {
        return tickLength;
    }


    /**
     * Builds {@code TickmarkDrawer} instances, optional offset and paint.
     */
    static class Builder {
        private Paint paint;
        private float strokeWidth = 20;
        private int offset;
        private int[] tickPositions = new int[0];
        /**
         * Used when setTickLength is never called.
         */
        private float tickLength = 5;

        Builder setTickLength(float tickLength) {
            this.tickLength = tickLength;
            return this;
        }

        Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        /**
         * It will paint stroke with a rounded cap.
         *
         * @param color      the color used to paint the arcs.
         * @param itemLength the stroke width.
         * @param effect     the path effect of the stroke.
         */
        Builder setPaint(int color, float itemLength, PathEffect effect) {
            // A new Paint is built on every call. With the round cap, each tick extends past both
            // arc ends by half the stroke width.
            Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            localPaint.setStyle(Paint.Style.STROKE);
            localPaint.setStrokeCap(Paint.Cap.ROUND);
            localPaint.setColor(color);
            localPaint.setStrokeWidth(itemLength);
            localPaint.setPathEffect(effect);
            paint = localPaint;
            strokeWidth = itemLength;
            return this;
        }

        Builder setTickPositions(int[] tickPositions) {
            this.tickPositions = tickPositions;
            return this;
        }

        TickmarkDrawer build() {
            // With no paint set, build uses a green stroke 20 wide with no path effect.
            if (paint == null) {
                setPaint(Color.GREEN, 20, null);
            }

            return new TickmarkDrawer(offset, paint, tickPositions, tickLength);
        }

    }
}
