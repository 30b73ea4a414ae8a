package amazon.fluid.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;

/**
 * A stroked arc drawn inside bounds. The Paint is stored as passed, so every setter here changes
 * that Paint object and any other holder of it sees the change.
 */
class ProgressArc {

    /** Drawing paint for the arc. */
    private final Paint paint;

    /** Color matrix owned by this arc. */
    private final ColorMatrix colorMatrix;

    /** The bounds of the enclosed circle. */
    private final RectF bounds;

    /** The starting angle of the arc in degrees, measured clockwise from the positive X axis. */
    private int startAngle;

    ProgressArc(int startAngle, Paint paint) {
        this.startAngle = startAngle;
        this.paint = paint;
        this.colorMatrix = new ColorMatrix();
        this.bounds = new RectF();
    }

    /**
     * @return
     *  The radius of the circle which is associated with this arc. This is defined to be
     *  half the width of the box bounds of the circle.
     */
    float getRadius() {
       // The stroke is centered on the oval given by bounds, so half the stroke width is drawn
       // outside it.
       return bounds.width() * 0.5F;
    }


    /**
     * The stroke width of the arc, as {@link #drawArc(Canvas, int, float) drawn}.
     *
     * @param strokeWidth The stroke width of the arc.
     */
    void setStrokeWidth(float strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Draws the arc, starting at the start angle plus the given offset.
     *
     * @param canvas the canvas to draw on.
     * @param width offset in degrees added to the start angle.
     * @param angle The angle to draw the arc, in degrees.
     */
    void drawArc(Canvas canvas, int width, float angle) {
        // The arc starts at startAngle plus width, and angle is the sweep. Passing false for
        // useCenter draws only the curve, without lines to the center.
        canvas.drawArc(bounds, startAngle + width, angle, false, paint);
    }

    /**
     * The Path Effect for Paints, which allows stroked geometries (e.g. lines, rectangles,
     * ovals, paths) to be modified before they are drawn.
     *
     * @param effect the path effect to use, or null to remove it.
     */
    void setPathEffect(PathEffect effect) {
        paint.setPathEffect(effect);
    }

    int getColor() {
        return paint.getColor();
    }

    /**
     * The starting angle of the arc in degrees, measured clockwise from the positive X axis.
     *
     * @param startAngle the starting angle in degrees.
     */
    void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    int getStartAngle() {
        return startAngle;
    }

    /**
     * The bounding rectangle for the enclosing circle, to be filled in by the caller.
     *
     * @return the bounding rectangle for the containing circle.
     */
    RectF getBounds() {
        return bounds;
    }

    float getStrokeWidth() {
        return paint.getStrokeWidth();
    }

    /**
     * Each build call returns a new ProgressArc, but all of them share the Paint from the last
     * configure call.
     */
    static class Builder {

        /** The starting angle of the arc in degrees, measured clockwise from the positive X axis. */
        private int startAngle;

        /** Drawing paint for the arc. */
        private Paint paint;

        /**
         * Used only when build runs without configure: a stroke width of 5.
         */
        private float strokeWidth = 5;

        /**
         * The starting angle of the arc in degrees, measured clockwise from the positive X axis.
         *
         * @param angle the starting angle in degrees.
         * @return self, for method-chaining.
         */
        Builder setStartAngle(int angle) {
            this.startAngle = angle;
            return this;
        }

        /**
         * Perform initial configuration for the arc, see {@link ProgressArc} for more information.
         *
         * @param strokeColor The stroke color for the arc.
         * @param strokeWidth The stroke-width of the arc.
         * @param effect      The path effect for the arc (may be null).
         * @return self, for method-chaining.
         */
        Builder configure(int strokeColor, float strokeWidth, PathEffect effect) {
            // Each configure call creates a new Paint, so later calls do not change arcs that were
            // already built.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            // Round caps give both ends of the arc a rounded finish.
            paint.setStrokeCap(Paint.Cap.ROUND);

            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setPathEffect(effect);

            this.paint = paint;
            this.strokeWidth = strokeWidth;
            return this;
        }

        /**
         * @return The constructed arc instance.
         */
        ProgressArc build() {
            // If configure was never called, the arc uses a black stroke at the width stored in
            // strokeWidth, with no path effect.
            if (this.paint == null) {
                // Default to a black stroke.
                configure(Color.BLACK, strokeWidth, null);
            }

            return new ProgressArc(startAngle, paint);
        }
    }
}
