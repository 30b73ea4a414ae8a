package amazon.fluid.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import amazon.fluid.res.FluidResourceIds;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RingSeekBar extends SeekBar {
    private static final String TAG = RingSeekBar.class.getSimpleName();

    private OnSeekBarChangeListener onSeekBarChangeListener;
    private Drawable indeterminateDrawable;

    private SeekBarPainter ringDrawer;
    private int startAngleDeg;
    private int endAngleDeg;
    private float ringThickness;
    private float ringInnerRadius;
    private boolean autoscaleRadius;
    private boolean tracking;
    private DashPathEffect dashPathEffect;

    public RingSeekBar(Context context) {
        this(context, null);
    }

    public RingSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, FluidResourceIds.AttrIds.f_seekBarMediaControllerStyle);
    }

    public RingSeekBar(Context context, AttributeSet attrs, int defaultStyleInt) {
        this(context, attrs, defaultStyleInt, 0);
    }

    public RingSeekBar(Context context, AttributeSet attrs, int defaultStyleInt, int defaultStyleRes) {
        super(context, attrs, defaultStyleInt, defaultStyleRes);
        // Runs after the superclass constructor. Overrides the superclass may call during
        // construction must tolerate a null ringDrawer.
        initAttributes(attrs, defaultStyleInt, defaultStyleRes);
    }

    /**
     * Calculates the angle, in Degrees, the touch event is at respective to the center of the
     * seek bar.
     * @param xc The x-coordinate of the center of the seek bar.
     * @param yc The y-coordinate of the center of the seek bar.
     * @param event The touch event.
     * @return The angle, in Degrees, the event is at respective to the center of the seek bar,
     * relative to {@link #getStartAngleDeg()}.
     */
    private float angleFromTouch(float xc, float yc, MotionEvent event) {
        // Calculate theta, measured clockwise from up (12 o'clock) around the center
        double theta = Math.atan2(event.getX() - xc, yc - event.getY());

        // atan2 returns values between -PI and PI, so negative angles are shifted by a full turn
        float offset = theta < 0 ? 360 : 0;

        // Convert it into degrees and make it relative to the start angle
        theta = (float) Math.toDegrees(theta) + offset - startAngleDeg;
        // Clockwise from 12 o'clock, minus the start angle. With the center at (100,100), a touch
        // at (200,100) gives 90 and a touch at (0,100) gives 270 when startAngleDeg is 0. The
        // result lies in [-startAngleDeg, 360 - startAngleDeg), so it can be negative.
        return (float) theta;
    }

    /**
     * Reads the styled attributes and builds the painter that draws the ring.
     */
    private void initAttributes(AttributeSet attrs, int defStyle, int defStyleResource) {

        // Dash pattern used for the sign-of-life indeterminate ring
        dashPathEffect = new DashPathEffect(new float[] { 4.5f, 4.5f }, 0);

        // Load attributes
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, FluidResourceIds.StyleableIds.RingSeekBar,
                defStyle, defStyleResource);
        try {
            // A note on dimensions:
            // The ringThickness is used for the progress ring, the secondary progress ring and
            // the tick marks. The background and indeterminate rings have their own thickness.
            startAngleDeg = a.getInt(FluidResourceIds.StyleableIds.RingSeekBar_start_angle_deg, 0);
            endAngleDeg = a.getInt(FluidResourceIds.StyleableIds.RingSeekBar_end_angle_deg, 360);
            int levelAngle = a.getInt(FluidResourceIds.StyleableIds.RingSeekBar_orientation_angle_deg, 0);
            // Pie is specified with clock at 0, so subtract 90 to shift it over to being referenced
            // to 0 horizontal
            levelAngle -= 90;
            ringInnerRadius = a.getDimension(FluidResourceIds.StyleableIds.RingSeekBar_ring_inner_radius, 100);
            ringThickness = a.getDimension(FluidResourceIds.StyleableIds.RingSeekBar_ring_thickness, 6);
            float backgroundThickness = a.getDimension(FluidResourceIds.StyleableIds.RingSeekBar_background_thickness, 3);
            float indeterminateThickness = a.getDimension(FluidResourceIds.StyleableIds.RingSeekBar_indeterminate_thickness, 10);
            int indeterminateDuration = a.getInt(FluidResourceIds.StyleableIds.RingSeekBar_indeterminate_duration, 2000);
            boolean indeterminateSignOfLife = a.getBoolean(FluidResourceIds.StyleableIds.RingSeekBar_indeterminate_sign_of_life, false);
            autoscaleRadius = a.getBoolean(FluidResourceIds.StyleableIds.RingSeekBar_autoscale_radius, true);

            // Color encoding borrowed from RingProgressBar
            Integer progressBaseColor = a.getColor(FluidResourceIds.StyleableIds.RingSeekBar_progress_color,
                    0xFF000000);
            int progressAlpha = a.getInteger(FluidResourceIds.StyleableIds.RingSeekBar_progress_alpha, 102);
            // Alpha is 0..255. The default 102 is 40% opaque, and the base color's own alpha is
            // discarded.
            int progressColor = Color.argb(Math.round(progressAlpha), Color.red(progressBaseColor), Color
                    .green(progressBaseColor), Color.blue(progressBaseColor));

            // Thumb inset/offset
            float radialThumbOffset = a.getDimension(FluidResourceIds.StyleableIds.RingSeekBar_radialThumbOffset, 0);

            // Conditionally initialize optional parts
            ProgressArc backgroundDrawer = null;
            // The background and secondary arcs exist only when their colors are set; otherwise
            // the painter gets null.
            if (a.hasValue(FluidResourceIds.StyleableIds.RingSeekBar_background_color)) {
                Integer backgroundBaseColor = a.getColor(FluidResourceIds.StyleableIds.RingSeekBar_background_color,
                        0xFF000000);

                // Without background_alpha the background is fully transparent even when a color
                // is given.
                int backgroundAlpha = a.getInteger(FluidResourceIds.StyleableIds.RingSeekBar_background_alpha, 0);
                int backgroundColor = Color.argb(Math.round(backgroundAlpha), Color.red(backgroundBaseColor),
                        Color.green(backgroundBaseColor), Color.blue(backgroundBaseColor));

                backgroundDrawer = new ProgressArc.Builder().setStartAngle(levelAngle)
                        .configure(backgroundColor, backgroundThickness, null)
                        .build();
            }

            ProgressArc secondaryDrawer = null;
            if (a.hasValue(FluidResourceIds.StyleableIds.RingSeekBar_secondary_progress_color)) {
                Integer secondaryProgressColor = a.getColor(
                        FluidResourceIds.StyleableIds.RingSeekBar_secondary_progress_color,
                        0xFF000000);

                secondaryDrawer = new ProgressArc.Builder().setStartAngle(levelAngle)
                        .configure(secondaryProgressColor, ringThickness, null)
                        .build();
            }

            ProgressArc progressDrawer = new ProgressArc.Builder().setStartAngle(levelAngle)
                    .configure(progressColor, ringThickness, null).build();

            ProgressArc indeterminateDrawer = new ProgressArc.Builder().setStartAngle(levelAngle)
                    .configure(progressColor, indeterminateThickness, null)
                    .build();

            // OPTIONAL: tick marks
            int tickmarksId = a.getResourceId(FluidResourceIds.StyleableIds.RingSeekBar_tickmarks, 0);
            // An absent tickmarks attribute yields an empty array rather than null.
            int[] tickPositions = tickmarksId == 0 ? new int[0] : getResources().getIntArray(tickmarksId);

            Integer tickmarkAlpha = a.getInteger(FluidResourceIds.StyleableIds.RingSeekBar_tickmark_alpha, 102);
            if (a.hasValue(FluidResourceIds.StyleableIds.RingSeekBar_tickmark_color)) {
                Integer tickBaseColor = a.getColor(FluidResourceIds.StyleableIds.RingSeekBar_tickmark_color, 0xFF000000);
                // From here on progressColor holds the tick color. The progress and indeterminate
                // arcs were already built with the progress color. Without a tick color attribute,
                // ticks reuse the progress color, and tickmark_alpha is then ignored.
                progressColor = Color.argb(Math.round(tickmarkAlpha), Color.red(tickBaseColor),
                        Color.green(tickBaseColor), Color.blue(tickBaseColor));
            }

            float tickSweep = a.getFloat(FluidResourceIds.StyleableIds.RingSeekBar_tickmark_sweep, 2);
            TickmarkDrawer tickDrawer = new TickmarkDrawer.Builder()
                    .setOffset(levelAngle)
                    .setPaint(progressColor, ringThickness, null)
                    .setTickPositions(tickPositions)
                    .setTickLength(tickSweep)
                    .build();

            // Initialize the ring
            ringDrawer = new SeekBarPainter(progressDrawer,
                    indeterminateDrawer,
                    secondaryDrawer,
                    backgroundDrawer,
                    tickDrawer,
                    indeterminateDuration,
                    radialThumbOffset);
            // ringDrawer is null while the superclass constructor runs, so setIndeterminate
            // ignored any state set then. The superclass flag is read through super and replayed
            // now that the painter exists.
            setIndeterminate(super.isIndeterminate());
            setSignOfLife(indeterminateSignOfLife);
            applyIndeterminateTint();
        } finally {
            // Recycled in finally so the TypedArray is returned even if building the painter
            // throws.
            a.recycle();
        }
    }

    private void notifyProgressChanged(boolean fromUser) {
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    private boolean isTouchOnRing(MotionEvent event) {
        // Get center coordinates
        float xc = ringDrawer.getCenterX();
        float yc = ringDrawer.getCenterY();

        // Calculate distance from touch to center
        // Eg, d = sqrt((x-xc)^2 + (y-yc)^2)
        float xd = event.getX() - xc;
        float yd = yc - event.getY(); // y-down, so invert
        float d = (float) Math.sqrt(xd*xd + yd*yd);

        // Determine bands
        float minR = ringInnerRadius;
        float maxR = minR + ringThickness;

        float fudge = 10f;

        // Accepts a band 10 pixels wider on each side. Inner radius 100 and thickness 6 accept
        // distances strictly between 90 and 116.
        return d > minR - fudge && d < maxR + fudge;
    }

    /**
     * Update the progress according to the current touch location.
     * @param event The touch event.
     */
    private void updateProgressFromTouch(MotionEvent event) {
        float xc = ringDrawer.getCenterX();
        float yc = ringDrawer.getCenterY();

        float theta = angleFromTouch(xc, yc, event);

        // If we are adjusting the drawer, we take the ratio between the initial
        // range of the drawer and the final angle and apply that to the max
        float degreeRange = endAngleDeg - startAngleDeg;
        // Maps the angle linearly onto 0..max. With start 0, end 360 and max 100, a touch at 90
        // degrees gives 25. With end 270, the same touch gives 33.3. Start and end must differ, or
        // this divides by zero.
        float progress = theta / degreeRange * getMax();

        // HACK ALERT
        // If the progress jumps harshly, then we probably wrapped around, so we should just
        // correct this here to be 0/max (which one depends on the sign of the diff)
        //
        // This also disables valid jumps of 90% or greater.
        float currentProgress = getProgress();
        float diff = (currentProgress - progress) / getMax();

        float saturation = 0.90f;
        // Compares the jump with the whole range. With max 100 and current 95, a touch mapping to
        // 3 gives diff 0.92, so progress snaps to 100. With current 5 and a touch mapping to 98,
        // diff is -0.93, so it snaps to 0.
        if (Math.abs(diff) > saturation) {
            progress = diff < 0 ? 0 : getMax();
        }

        // Emulate myView taking progress
        setProgress((int) progress, true);
    }

    /**
     * Walks every ancestor ViewGroup up to the root. One delaying parent is enough.
     */
    private boolean hasDelayingParent() {
        ViewParent aViewParent = getParent();
        while (aViewParent instanceof ViewGroup) {
            if (((ViewGroup) aViewParent).shouldDelayChildPressedState()) {
                return true;
            } else {
                aViewParent = aViewParent.getParent();
            }
        }

        return false;
    }

    private void requestParentNoIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void applyIndeterminateTint() {
        final ColorStateList stateList = getIndeterminateTintList();
        final PorterDuff.Mode mode = getIndeterminateTintMode();

        // Nothing is applied until a drawable is set. setIndeterminateDrawable re-runs this so an
        // earlier tint is not lost.
        if (indeterminateDrawable != null && (stateList != null || mode != null)) {
            // mutate() keeps the tint from spreading to other drawables that share the same
            // constant state.
            indeterminateDrawable = indeterminateDrawable.mutate();

            if (stateList != null) {
                indeterminateDrawable.setTintList(stateList);
            }

            if (mode != null) {
                indeterminateDrawable.setTintMode(mode);
            }

            if (indeterminateDrawable.isStateful()) {
                indeterminateDrawable.setState(getDrawableState());
            }
        }
    }

    /*package*/ void startTrackingTouch() {
        // The flag is set before the callback. MOVE and UP rely on it to decide whether to update.
        tracking = true;

        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    /*package*/ void stopTrackingTouch() {
        tracking = false;

        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    /*package*/ void onKeyProgressStep() {
        // Called after a key press changed the progress; nothing else to do here
    }

    /*
     * Public API
     * */

    // Getters
    public boolean getAutoscaleRadius() {
        return autoscaleRadius;
    }

    public int getBackgroundColor() {
        return ringDrawer.getBackgroundLevel();
    }

    public float getBackgroundThickness() {
        return ringDrawer.getBackgroundRadius();
    }

    public int getEndAngleDeg() {
        return endAngleDeg;
    }

    public int getIndetermianteDuration() {
        return ringDrawer.getDuration();
    }

    @Override
    public Drawable getIndeterminateDrawable() {
        return indeterminateDrawable;
    }

    public float getIndeterminateThickness() {
        return ringDrawer.getTrackRadius();
    }

    public int getOrientationAngleDeg() {
        return ringDrawer.getProgressOffset();
    }

    @Override
    public ColorStateList getProgressBackgroundTintList() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getProgressBackgroundTintList();
    }

    @Override
    public PorterDuff.Mode getProgressBackgroundTintMode() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getProgressBackgroundTintMode();
    }

    public int getProgressColor() {
        return ringDrawer.getProgressLevel();
    }

    @Override
    public Drawable getProgressDrawable() {
        Log.v(TAG, "Ring progress bar does not support drawables getProgressDrawable()");
        return super.getProgressDrawable();
    }

    @Override
    public ColorStateList getProgressTintList() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getProgressTintList();
    }

    @Override
    public PorterDuff.Mode getProgressTintMode() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getProgressTintMode();
    }

    /**
     * Gets the radial thumb offset set by {@link #setRadialThumbOffset(float)}.
     *
     * @return the current radial inset in pixels
     * @see #setRadialThumbOffset(float)
     */
    public float getRadialThumbOffset() {
        return ringDrawer.getInset();
    }

    public float getRingInnerRadius() {
        return ringInnerRadius;
    }

    public float getRingThickness() {
        return ringDrawer.getProgressRadius();
    }

    public int getSecondaryProgressColor() {
        return ringDrawer.getSecondaryLevel();
    }

    @Override
    public ColorStateList getSecondaryProgressTintList() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getSecondaryProgressTintList();
    }

    @Override
    public PorterDuff.Mode getSecondaryProgressTintMode() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getSecondaryProgressTintMode();
    }

    public int getStartAngleDeg() {
        return startAngleDeg;
    }

    public int getTickmarkColor() {
        return ringDrawer.getRingLevel();
    }

    public int[] getTickmarkPositions() {
        return ringDrawer.getRingColors();
    }

    public float getTickmarkSweep() {
        return ringDrawer.getRingRadius();
    }

    public float getTickmarkThickness() {
        return ringDrawer.getRingWidth();
    }

    @Override
    public synchronized boolean isIndeterminate() {
        return ringDrawer.isRunning();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the superclass progress and thumb drawables are never
        // painted.
        ringDrawer.drawProgress(this, canvas, startAngleDeg, endAngleDeg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            int progress = getProgress();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // At 0 or max the key falls through to super instead of being consumed.
                if (progress > 0) {
                    setProgress(progress - 1, true);
                    onKeyProgressStep();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (progress < getMax()) {
                    setProgress(progress + 1, true);
                    onKeyProgressStep();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The fitted radius replaces the stored one, so later touch tests use the size that was
        // actually drawn.
        ringInnerRadius = ringDrawer.fitLayers(this, ringInnerRadius, autoscaleRadius);

        // Now that we know the size, force the set progress again so we can update the ring
        setProgress(getProgress());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Disabled rings consume nothing, so events go to the parent.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Not consuming DOWN means this view receives no further events of the gesture.
                if (!isTouchOnRing(event)) {
                    return false;
                }

                // ... else, go through
                if (hasDelayingParent()) {
                    // Inside a scrolling-style parent the gesture is kept but not tracked yet.
                    // Tracking starts on a MOVE that lands on the ring.
                    break;
                }

                setPressed(true);
                Drawable d = getThumb();
                if (d != null) {
                    // This may be within the padding region
                    invalidate(d.getBounds());
                }

                startTrackingTouch();
                updateProgressFromTouch(event);
                // Stops ancestors from intercepting the drag once tracking has begun.
                requestParentNoIntercept();
                break;

            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgressFromTouch(event);
                } else {
                    if (isTouchOnRing(event)) {
                        setPressed(true);
                        d = getThumb();
                        if (d != null) {
                            // This may be within the padding region
                            invalidate(d.getBounds());
                        }

                        startTrackingTouch();
                        updateProgressFromTouch(event);
                        requestParentNoIntercept();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (tracking) {
                    updateProgressFromTouch(event);
                    stopTrackingTouch();
                    setPressed(false);
                } else {
                    // A gesture that never started tracking still takes progress from the release
                    // point. It is wrapped in start/stop so listeners always see a matched pair.
                    startTrackingTouch();
                    updateProgressFromTouch(event);
                    stopTrackingTouch();
                }

                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel leaves progress at the last tracked value.
                if (tracking) {
                    stopTrackingTouch();
                    setPressed(false);
                }

                invalidate();
                break;

            default:
                // Other actions, such as extra pointers, are not consumed.
                return false;
        }

        return true;
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // The listener is kept only by this class and never handed to the superclass. Progress
        // changes made by accessibility actions must therefore be reported here.
        int progressBefore = getProgress();
        if (super.performAccessibilityAction(action, arguments)) {
            if (getProgress() != progressBefore) {
                notifyProgressChanged(true);
            }
            return true;
        }

        return false;
    }

    // Setters

    public void setAutoscaleRadius(boolean autoscaleRadius) {
        this.autoscaleRadius = autoscaleRadius;
        float fittedRadius = ringDrawer.fitLayers(this, ringInnerRadius, this.autoscaleRadius);
        if (isLaidOut()) {
            ringInnerRadius = fittedRadius;
        }
        invalidate();
    }

    public void setBackgroundAlpha(int alpha) {
        int backgroundColor = ringDrawer.getBackgroundLayer().getColor();
        // Keeps the RGB of the current background and replaces only its alpha (0..255).
        ringDrawer.setBackgroundLevel(Color.argb(alpha, Color.red(backgroundColor),
                Color.green(backgroundColor),Color.blue(backgroundColor)));
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        ringDrawer.setBackgroundLevel(backgroundColor);
    }

    /**
     * Sets the width of the background arc, in pixels.
     * @param backgroundThickness Thickness of stroke in pixels.
     */
    public void setBackgroundThickness(float backgroundThickness) {
        ringDrawer.setBackgroundValue(backgroundThickness);
        ringDrawer.fitLayers(this, ringInnerRadius, this.autoscaleRadius);
        invalidate();
    }

    public void setEndAngleDeg(int endAngleDeg) {
        this.endAngleDeg = endAngleDeg;
        invalidate();
    }

    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
        // The painter does not exist yet while the superclass constructor runs. We won't use
        // any of the superclass's drawing facilities.
        super.setIndeterminate(indeterminate);
        if (ringDrawer != null) {
            ringDrawer.setRunning(this, indeterminate);
        }
    }

    /**
     * Similar to {@link android.widget.ProgressBar#setIndeterminateTintList(ColorStateList)}.
     * @param tint The color, as an int, 0xAARRGGBB, to apply to the indeterminate ring.
     */
    @Deprecated
    public void setIndeterminateColor(int tint) {
        // A single empty state set matches every state, so the tint applies unconditionally.
        setIndeterminateTintList(new ColorStateList(new int[][] { {}}, new int[] { tint }));
    }

    /**
     * @param indeterminateDrawable The drawable to draw during indeterminate mode.
     */
    @Override
    public void setIndeterminateDrawable(Drawable indeterminateDrawable) {
        this.indeterminateDrawable = indeterminateDrawable;
        applyIndeterminateTint();
    }

    @Override
    public void setIndeterminateDrawableTiled(Drawable d) {
        indeterminateDrawable = d;
    }

    /**
     * Sets the duration for the looping drawable to go from one complete
     * revolution to the next. Note that this only occurs while in indeterminate
     * mode.
     * @param duration The duration, in milliseconds, of a cycle (ie, how long it takes to go from
     * 0 to 2π).
     */
    public void setIndeterminateDuration(int duration) {
        ringDrawer.setDuration(duration);
    }

    public void setIndeterminateSignOfLife(boolean setting) {
        setSignOfLife(setting);
    }

    public void setIndeterminateThickness(float thickness) {
        ringDrawer.setTrackValue(thickness);
        ringDrawer.fitLayers(this, ringInnerRadius, this.autoscaleRadius);
        invalidate();
    }

    @Override
    public void setIndeterminateTintList(ColorStateList tint) {
        super.setIndeterminateTintList(tint);
        applyIndeterminateTint();
    }

    @Override
    public void setIndeterminateTintMode(PorterDuff.Mode tintMode) {
        super.setIndeterminateTintMode(tintMode);
        applyIndeterminateTint();
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // The listener is not passed to super. Every callback comes from notifyProgressChanged,
        // startTrackingTouch or stopTrackingTouch.
        onSeekBarChangeListener = l;
    }

    public void setOrientationAngleDeg(int degrees) {
        ringDrawer.setLevel(degrees);
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * ProgressBar's setProgress(int, boolean) takes an animate flag (a lookup of it by reflection
     * lands back here), so the progress is set without animation and the listener hears fromUser.
     */
    @Override
    public synchronized void setProgress(int progress, boolean fromUser) {
        super.setProgress(progress, false);
        notifyProgressChanged(fromUser);
    }

    @Override
    public void setProgressBackgroundTintList(ColorStateList tint) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public void setProgressBackgroundTintMode(PorterDuff.Mode tintMode) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    public void setProgressColor(int progressColor) {
        ringDrawer.setProgressLevel(progressColor);
    }

    @Override
    public void setProgressDrawable(Drawable drawable) {
        Log.wtf(TAG, "Ring progress bar does not support drawables");
    }

    @Override
    public void setProgressDrawableTiled(Drawable d) {
        Log.wtf(TAG, "Ring progress bar does not support drawables (setProgressDrawableTiled)");
    }

    @Override
    public void setProgressTintList(ColorStateList tint) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public void setProgressTintMode(PorterDuff.Mode tintMode) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    /**
     * Sets the radial offset of the thumb relative to the ring, in pixels.
     * @param inset The value, in pixels, to inset or outset the thumb
     * @see #getRadialThumbOffset()
     */
    public void setRadialThumbOffset(float inset) {
        ringDrawer.setInset(inset);
        invalidate();
    }

    /**
     * Sets the ring inner radius.
     *
     * @param radius Desired radius of the layout
     */
    public void setRingInnerRadius(float radius) {
        // Before layout the view size is unknown, so the requested radius is kept as is
        float fittedRadius = ringDrawer.fitLayers(this, radius, autoscaleRadius);
        if (isLaidOut()) {
            ringInnerRadius = fittedRadius;
        } else {
            ringInnerRadius = radius;
        }
        Log.d(TAG, "Using: " + ringInnerRadius);
        invalidate();
    }

    /**
     * Sets the width of the ring, in pixels.
     * @param thickness Thickness of the ring, in pixels.
     */
    public void setRingThickness(float thickness) {
        ringDrawer.setProgressValue(thickness);
        ringDrawer.setSecondaryValue(thickness);
        // Before layout, onLayout performs the fit with the new thickness.
        if (isLaidOut()) {
            ringInnerRadius = ringDrawer.fitLayers(this, ringInnerRadius, this.autoscaleRadius);
        }
        invalidate();
    }

    public void setSecondaryProgressColor(int color) {
        ringDrawer.setSecondaryLevel(color);
    }

    @Override
    public void setSecondaryProgressTintList(ColorStateList tint) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public void setSecondaryProgressTintMode(PorterDuff.Mode tintMode) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    public void setSignOfLife(boolean signOfLife) {
        ringDrawer.setPathEffectEnabled(this, signOfLife, dashPathEffect);
    }

    public void setStartAngleDeg(int startAngleDeg) {
        this.startAngleDeg = startAngleDeg;
        invalidate();
    }

    public void setTickmarkColor(int color) {
        ringDrawer.setRingLevel(color);
        invalidate();
    }

    public void setTickmarkPositions(int[] positions) {
        ringDrawer.setRingColors(positions);
        invalidate();
    }

    public void setTickmarkSweep(float tickmarkSweep) {
        ringDrawer.setRingRadius(tickmarkSweep);
        invalidate();
    }

    public void setTickmarkThickness(float tickmarkThickness) {
        ringDrawer.setRingValue(tickmarkThickness);
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who);
    }
}
