/*
 * ProgressBar that draws its progress as a ring instead of through progress drawables.
 * readAttributes turns styled attributes into arcs for progress, track, and optional secondary
 * progress and background, plus a tick-mark drawer, and hands them all to a ProgressPainter held
 * in ring. After construction, many getters and setters read or change that painter and then
 * redraw. onDraw delegates to the painter with the start and end angles, and onLayout lets it fit
 * the layers and stores the resulting inner radius. Attach, detach and visibility changes restart,
 * stop or inform its animation. The indeterminate state lives in the painter, while the progress
 * drawable and tint methods log through Log.wtf.
 */
package amazon.fluid.widget;

import amazon.fluid.res.FluidResourceIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

public class RingProgressBar extends ProgressBar
{
    private static final String TAG = RingProgressBar.class.getSimpleName();

    private int             startAngleDeg;
    private int             endAngleDeg;
    private float           ringInnerRadius;
    private boolean         autoscaleRadius;
    /**
     * Built in readAttributes after the superclass constructor has run, and null until then.
     */
    private ProgressPainter ring;

    /**
     * This class's own copy of the indeterminate drawable, set and returned by the overrides below
     * instead of the superclass field.
     */
    private Drawable        indeterminateDrawable;
    /**
     * Dash pattern handed to the painter whenever sign of life is switched on or off.
     */
    private DashPathEffect  dashEffect;

    public RingProgressBar(Context context)
    {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs)
    {
        // The default style attribute is the media-controller progress bar style.
        this(context, attrs, FluidResourceIds.AttrIds.f_progressBarMediaControllerStyle);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs, defStyleAttr, 0);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Runs after super(), so anything the superclass constructor calls before this finds ring
        // still null.
        readAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void applyIndeterminateTint()
    {
        ColorStateList tintList = getIndeterminateTintList();
        PorterDuff.Mode tintMode = getIndeterminateTintMode();
        // Does nothing unless there is a drawable and at least one of tint list or tint mode is
        // set.
        if (indeterminateDrawable != null &&
                (tintList != null || tintMode != null)) {
            // Mutates first, so the tint is not shared with other users of the same drawable
            // state.
            indeterminateDrawable = indeterminateDrawable.mutate();
            if (tintList != null)
                indeterminateDrawable.setTintList(tintList);
            if (tintMode != null)
                indeterminateDrawable.setTintMode(tintMode);
            // A stateful drawable needs the current view state for the tint list to pick the
            // matching color.
            if (indeterminateDrawable.isStateful())
                indeterminateDrawable.setState(getDrawableState());
        }
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        ProgressArc                 currentProgress;

        ProgressArc                 secondaryProgress = null;
        ProgressArc                 background = null;
        ProgressArc                 track;
        TickmarkDrawer              ringDrawer;
        int[]                       tickmarks;
        ProgressArc.Builder         arcBuilder;

        float                       ringThickness;
        int                         duration;
        int                         signOfLife;
        float                       trackThickness;
        float                       backgroundThickness;
        float                       tickmarkSweep;

        int                         offsetDeg;

        // Equal dash and gap of 4.5 each, starting at phase 0.
        dashEffect = new DashPathEffect(new float[]{ 4.5f, 4.5f }, 0f);
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, FluidResourceIds.StyleableIds.RingProgressBar, defStyleAttr, defStyleRes);

        try {
            startAngleDeg = (int) a.getInt(FluidResourceIds.StyleableIds.RingProgressBar_start_angle_deg, 0);
            endAngleDeg   = (int) a.getInt(FluidResourceIds.StyleableIds.RingProgressBar_end_angle_deg, 360);
            // The orientation attribute is shifted by -90 degrees; for example, orientation 0
            // gives offsetDeg -90 for every arc and the tick marks.
            offsetDeg     = (int) a.getInt(FluidResourceIds.StyleableIds.RingProgressBar_orientation_angle_deg, 0) - 90;
            // resolve radius
            ringInnerRadius = a.getDimension(FluidResourceIds.StyleableIds.RingProgressBar_ring_inner_radius, 100);
            // resolve progress thickness
            ringThickness = a.getDimension(FluidResourceIds.StyleableIds.RingProgressBar_ring_thickness, 5);
            // Track thickness comes from the indeterminate thickness attribute, default 10.
            trackThickness = a.getDimension(FluidResourceIds.StyleableIds.RingProgressBar_indeterminate_thickness, 10);
            // Background thickness defaults to the already resolved ring thickness.
            backgroundThickness = a.getDimension(FluidResourceIds.StyleableIds.RingProgressBar_background_thickness, ringThickness);
            // resolve indeterminate facilities
            duration = a.getInt(FluidResourceIds.StyleableIds.RingProgressBar_indeterminate_duration, 12000);
            // Encoded as 0 for true and -1 for false; only the comparison with 0 further down
            // reads it.
            signOfLife = a.getBoolean(FluidResourceIds.StyleableIds.RingProgressBar_indeterminate_sign_of_life, false) ? 0 : -1;
            // resolve autoscale
            autoscaleRadius = a.getBoolean(FluidResourceIds.StyleableIds.RingProgressBar_autoscale_radius, true);
            // resolve progress color
            int c = a.getColor(FluidResourceIds.StyleableIds.RingProgressBar_progress_color, Color.BLACK);
            // alpha holds the progress color's RGB with its alpha taken from progress_alpha
            // (default 0x66); for example, 0xFF2040A0 becomes 0x662040A0.
            int alpha = Color.argb(
                    (int)Math.round(Integer.valueOf(
                    a.getInteger(FluidResourceIds.StyleableIds.RingProgressBar_progress_alpha, 0x66))),
                    Color.red(c), Color.green(c), Color.blue(c));
            // A fresh builder per arc keeps each arc's settings separate.
            arcBuilder = new ProgressArc.Builder();
            currentProgress = arcBuilder
                .setStartAngle(offsetDeg).configure(alpha, ringThickness, null).build();
            // resolve secondary progress color
            if (a.hasValue(FluidResourceIds.StyleableIds.RingProgressBar_secondary_progress_color)) {
                int s = a.getColor(
                        FluidResourceIds.StyleableIds.RingProgressBar_secondary_progress_color,
                        Color.BLACK);
                arcBuilder = new ProgressArc.Builder();
                secondaryProgress = arcBuilder.setStartAngle(offsetDeg)
                    .configure(s, ringThickness, null).build();
            }
            // The background arc exists only when its color is set. background_alpha defaults to
            // 0, so without it the arc is fully transparent.
            if (a.hasValue(FluidResourceIds.StyleableIds.RingProgressBar_background_color)) {
                int bgcolor = a.getColor(
                        FluidResourceIds.StyleableIds.RingProgressBar_background_color,
                        Color.BLACK);
                int bgalpha = Color.argb(
                        (int)Math.round(Integer.valueOf(
                        a.getInteger(FluidResourceIds.StyleableIds.RingProgressBar_background_alpha, 0))),
                        Color.red(bgcolor), Color.green(bgcolor), Color.blue(bgcolor));
                arcBuilder = new ProgressArc.Builder();
                background = arcBuilder
                    .setStartAngle(offsetDeg)
                    .configure(bgalpha, backgroundThickness, null).build();
            }

            // resolve track color
            arcBuilder = new ProgressArc.Builder();
            // The track uses the progress color at its own opacity, not the alpha-adjusted value.
            track = arcBuilder
                .setStartAngle(offsetDeg).configure(c, trackThickness, null).build();
            // resolve tickmarks
            tickmarks = new int[0];
            // Resource id 0 means the tickmarks attribute is absent, which leaves an empty
            // position array.
            int tr = a.getResourceId(FluidResourceIds.StyleableIds.RingProgressBar_tickmarks, 0);
            if (tr != 0)
                tickmarks = getResources().getIntArray(tr);

            // tickmark_alpha applies only to an explicit tickmark color; otherwise the tick marks
            // take the progress color with progress_alpha.
            Integer tickmarkAlpha = a.getInteger(
                    FluidResourceIds.StyleableIds.RingProgressBar_tickmark_alpha, 0x66);
            // without an own color, tickmarks use the progress color
            int tickmarkColor = alpha;
            if (a.hasValue(FluidResourceIds.StyleableIds.RingProgressBar_tickmark_color)) {
                int tc = a.getColor(
                        FluidResourceIds.StyleableIds.RingProgressBar_tickmark_color,
                        Color.BLACK);
                tickmarkColor = Color.argb(
                        (int)Math.round(tickmarkAlpha),
                        Color.red(tc), Color.green(tc), Color.blue(tc));
            }
            // The sweep defaults to 2, and the tick mark paint width is the ring thickness.
            tickmarkSweep = a.getFloat(
                    FluidResourceIds.StyleableIds.RingProgressBar_tickmark_sweep, 2f);
            TickmarkDrawer.Builder tickmarkBuilder = new TickmarkDrawer.Builder();
            ringDrawer = tickmarkBuilder.setOffset(offsetDeg)
                .setPaint(tickmarkColor, ringThickness, null)
                .setTickPositions(tickmarks)
                .setTickLength(tickmarkSweep)
                .build();

            // secondaryProgress and background may be null here when their colors were not given.
            ring = new ProgressPainter(currentProgress, track, secondaryProgress, background, ringDrawer, duration);
            // Pushes the indeterminate flag the superclass holds into the new painter, since
            // setIndeterminate skipped the painter while ring was null.
            setIndeterminate(super.isIndeterminate());
            // Converts the 0/-1 encoding back to a boolean and applies the dash effect through the
            // painter.
            setSignOfLife(signOfLife == 0);

            // indeterminateDrawable has no field initializer, so a drawable stored through
            // setIndeterminateDrawable before this point is kept and tinted here.
            applyIndeterminateTint();
        } finally {
            a.recycle();
        }
    }

    public boolean getAutoscaleRadius() { return autoscaleRadius; }
    public int getBackgroundColor() { return ring.getBackgroundLevel(); }
    public float getBackgroundThickness() { return ring.getBackgroundRadius(); }
    public int getEndAngleDeg() { return endAngleDeg; }
    public int getIndetermianteDuration() { return ring.getDuration(); }

    @Override
    public Drawable getIndeterminateDrawable() { return indeterminateDrawable; }
    public float getIndeterminateThickness() { return ring.getTrackRadius(); }

    public int getOrientationAngleDeg() { return ring.getProgressOffset(); }

    /**
     * These tint and drawable getters log and then return the superclass value, which is never
     * drawn because onDraw does not call super.
     */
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

    public int getProgressColor() { return ring.getProgressLevel(); }

    @Override
    public Drawable getProgressDrawable() {
        Log.wtf(TAG, "Ring progress bar does not support drawables");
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

    public float getRingInnerRadius() { return ringInnerRadius; }
    public float getRingThickness() { return ring.getProgressRadius(); }
    public int getSecondaryProgressColor() { return ring.getSecondaryLevel(); }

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

    public int getStartAngleDeg() { return startAngleDeg; }

    public int getTickmarkColor() { return ring.getRingLevel(); }
    public int[] getTickmarkPositions() { return ring.getRingColors(); }
    public float getTickmarkSweep() { return ring.getRingRadius(); }
    public float getTickmarkThickness() { return ring.getRingWidth(); }

    /**
     * Reports the painter's running state rather than the superclass flag.
     */
    @Override
    public synchronized boolean isIndeterminate() { return ring.isRunning(); }

    @Override
    public void jumpDrawablesToCurrentState() {}

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Restarts the painter's animation each time the view is attached.
        ring.restartAnimation(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Stops the animation when detached; attaching again restarts it.
        ring.stop();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        // super.onDraw is not called, so only the painter's ring appears. The start and end angles
        // are passed on every draw, so their setters need only invalidate.
        ring.drawProgress(this, canvas, startAngleDeg, endAngleDeg);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Stores the radius that fitLayers returns, so later fits start from the fitted value.
        ringInnerRadius = ring.fitLayers(this, ringInnerRadius, autoscaleRadius);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        ring.onVisibilityChanged(changedView, visibility);
    }

    public void setAutoscaleRadius(boolean autoscaleRadius) {
        this.autoscaleRadius = autoscaleRadius;
        float fittedRadius = ring.fitLayers(this, ringInnerRadius, this.autoscaleRadius);
        // The fitted radius is kept only after layout; before that, the requested radius stays and
        // onLayout fits it.
        if (isLaidOut()) {
            ringInnerRadius = fittedRadius;
        }
        invalidate();
    }

    public void setBackgroundAlpha(int alpha)
    {
        // Keeps the background layer's RGB and replaces only its alpha; for example, 0xFF336699
        // with alpha 128 becomes 0x80336699.
        int c = ring.getBackgroundLayer().getColor();
        ring.setBackgroundLevel(Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c)));
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // Routes the color to the painter's background arc instead of setting a view background.
        this.ring.setBackgroundLevel(color);
    }

    public void setBackgroundThickness(float radius)
    {
        this.ring.setBackgroundValue(radius);
        // Refits the layers to the new thickness; the returned radius is not stored here.
        this.ring.fitLayers(this, ringInnerRadius, this.autoscaleRadius);
        invalidate();
    }

    public void setEndAngleDeg(int endAngleDeg)
    {
        this.endAngleDeg = endAngleDeg;
        invalidate();
    }

    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
        super.setIndeterminate(indeterminate);
        // ring is null until readAttributes builds it, so earlier calls update only the
        // superclass; readAttributes then syncs the painter.
        if (ring != null)
            ring.setRunning(this, indeterminate);
    }

    @Deprecated
    public void setIndeterminateColor(int color) {
        // A single empty state set matches every state, so the color applies whatever the drawable
        // state. Going through setIndeterminateTintList also retints the drawable.
        ColorStateList tl = new ColorStateList(new int[][] { new int[0] }, new int[] { color });
        setIndeterminateTintList(tl);
    }

    @Override
    public void setIndeterminateDrawable(Drawable d)
    {
        // Stores the drawable here rather than in the superclass, then applies the current tint to
        // it.
        indeterminateDrawable = d;
        applyIndeterminateTint();
    }

    @Override
    public void setIndeterminateDrawableTiled(Drawable d) {
        // Stores the drawable without applying the tint.
        indeterminateDrawable = d;
    }

    public void setIndeterminateDuration(int duration)
    {
        ring.setDuration(duration);
    }

    public void setIndeterminateSignOfLife(boolean value)
    {
        setSignOfLife(value);
    }

    public void setIndeterminateThickness(float trackThickness) {
        this.ring.setTrackValue(trackThickness);
        this.ring.fitLayers(this, ringInnerRadius, this.autoscaleRadius);
        invalidate();
    }

    @Override
    public void setIndeterminateTintList(ColorStateList tint)
    {
        super.setIndeterminateTintList(tint);
        applyIndeterminateTint();
    }

    @Override
    public void setIndeterminateTintMode(PorterDuff.Mode mode)
    {
        super.setIndeterminateTintMode(mode);
        applyIndeterminateTint();
    }

    public void setOrientationAngleDeg(int offset)
    {
        ring.setLevel(offset);
        invalidate();
    }

    @Override
    public void setProgressBackgroundTintList(ColorStateList tint) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public void setProgressBackgroundTintMode(PorterDuff.Mode mode) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    public void setProgressColor(int color) {
        ring.setProgressLevel(color);
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        Log.wtf(TAG, "Ring progress bar does not support drawables");
    }

    @Override
    public void setProgressDrawableTiled(Drawable d) {
        Log.wtf(TAG, "Ring progress bar does not support drawables");
    }

    @Override
    public void setProgressTintList(ColorStateList tint) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public void setProgressTintMode(PorterDuff.Mode tintMode) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    public void setRingInnerRadius(float radius)
    {
        float newRadius = ring.fitLayers(this, radius, autoscaleRadius);
        // Same rule as setAutoscaleRadius: before layout, the raw radius is kept for onLayout to
        // fit.
        if (isLaidOut())
            this.ringInnerRadius = newRadius;
        else
            this.ringInnerRadius = radius;
        Log.d(TAG, "Using: " + ringInnerRadius);
        invalidate();
    }

    public void setRingThickness(float thickness)
    {
        // Progress and secondary arcs share one thickness, as in readAttributes.
        this.ring.setProgressValue(thickness);
        this.ring.setSecondaryValue(thickness);
        // fit new thickness into the layout, changing inner radius
        // if necessary
        if (isLaidOut()) {
            // Refits only once laid out; before that, onLayout fits the new thickness.
            this.ringInnerRadius = ring.fitLayers(this, ringInnerRadius, autoscaleRadius);
        }
        invalidate();
    }

    public void setSecondaryProgressColor(int color) {
        ring.setSecondaryLevel(color);
    }

    @Override
    public void setSecondaryProgressTintList(ColorStateList tint) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public void setSecondaryProgressTintMode(PorterDuff.Mode tintMode) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    public void setSignOfLife(boolean value) {
        // dashEffect comes from readAttributes, and the painter receives it together with the
        // flag.
        ring.setPathEffectEnabled(this, value, dashEffect);
    }

    public void setStartAngleDeg(int startAngleInDegree)
    {
        this.startAngleDeg = startAngleInDegree;
        invalidate();
    }

    public void setTickmarkColor(int alpha)
    {
        ring.setRingLevel(alpha);
        invalidate();
    }

    public void setTickmarkPositions(int[] markers)
    {
        ring.setRingColors(markers);
        invalidate();
    }

    public void setTickmarkSweep(float sweepAngle)
    {
        ring.setRingRadius(sweepAngle);
        invalidate();
    }

    public void setTickmarkThickness(float tmThickness)
    {
        ring.setRingValue(tmThickness);
        invalidate();
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        // Forwards the new visibility to the painter in addition to the superclass handling.
        ring.onVisibilityChanged(this, visibility);
    }

    @Override
    protected boolean verifyDrawable(Drawable d) {
        // Logs, and otherwise keeps the superclass check.
        Log.wtf(TAG, "Ring progress bar does not support drawables");
        return super.verifyDrawable(d);
    }
}
