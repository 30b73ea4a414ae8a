/*
 * Paints a circular progress indicator from up to five ring layers: background, secondary,
 * progress, an indeterminate track and a tick ring. fitLayers must run whenever the view size or
 * padding changes, since it stores the padded bounds and centre that drawing uses and fits each
 * layer's rectangle into them. drawProgress either paints the determinate arcs or, while running,
 * spins the track and indeterminate drawable by an alpha animation read as a fraction of a full
 * turn. The running flag is guarded by the painter's lock, while the animation object is created
 * on start and dropped on stop.
 */
package amazon.fluid.widget;

import android.graphics.Canvas;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

class ProgressPainter {

	protected final ProgressArc progressLayer;
	protected final ProgressArc backgroundLayer;
	protected final ProgressArc secondaryLayer;
	protected final ProgressArc trackLayer;
	protected final TickmarkDrawer ringLayer;
	
	private Rect bounds;
	
	private Animation animation;
	private final Interpolator interpolator;
	private int duration;
	private boolean running;
	private int centerX;
	private int centerY;
	private boolean effectEnabled;
	
	
	ProgressPainter(ProgressArc progressLayer, ProgressArc trackLayer, ProgressArc secondaryLayer, ProgressArc backgroundLayer, TickmarkDrawer ringLayer, int optimalDuration){
		this.progressLayer = progressLayer;
		this.trackLayer = trackLayer;
		this.secondaryLayer = secondaryLayer;
		this.backgroundLayer = backgroundLayer;
		this.ringLayer = ringLayer;
		this.duration = optimalDuration;
		
		interpolator = new LinearInterpolator();
	}
	
	
	/**
	 * Built from the view's width and height, so the rectangle is in the view's own coordinates.
	 * Example: a 100 x 100 view with padding 5 on each side gives (5, 5, 95, 95).
	 */
	static Rect getPaddedBounds(View v){
		final int right = v.getWidth();
        final int left = 0;
        final int bottom = v.getHeight();
        final int top = 0;
        
        final int paddingLeft = v.getPaddingLeft();
        final int paddingRight = v.getPaddingRight();
        final int paddingBottom = v.getPaddingBottom();
        final int paddingTop = v.getPaddingTop();

        return new Rect(left + paddingLeft, top + paddingTop, right - paddingRight, bottom - paddingBottom);
	}
	
	/**
	 * Enabling clears the track's path effect and disabling applies the given one. Nothing happens
	 * while the flag is unchanged, and the repaint is posted only while running, because the track
	 * is drawn only then.
	 */
	void setPathEffectEnabled(View v, boolean enabled, android.graphics.PathEffect effect){
    	if (enabled != effectEnabled ){
    		if (enabled)
    			trackLayer.setPathEffect(null);
    		else
    			trackLayer.setPathEffect(effect);
    		if (isRunning())
    			v.postInvalidate();
    		effectEnabled = enabled;
    		
    	}
    }
	
	/**
	 * Level here is the arc's start angle; null layers are skipped so any layer may be absent.
	 */
	private void setLayerLevel(int level, ProgressArc layer){
		if (layer != null){
			layer.setStartAngle(level);
		}
	}
	
	private void drawLayer(Canvas canvas, ProgressArc layer, int offset, float progress){
		if (layer != null){
			layer.drawArc(canvas, offset, progress);
		}
	}
	
	private static final String logTag = ProgressPainter.class.getSimpleName();
	/**
	 * Shrinks the layer rectangle so the ring's centre line gets the radius that fits. Example:
	 * bounds 100 x 80, stroke 10, preferred 50 give avail = min(50, (80 - 10) / 2) = 35, then
	 * insets of 15 and 5 leave a 70 x 70 square about the centre, whose stroke edge reaches 80.
	 * Without circle bounds the rectangle is forced to the preferred radius, so the same bounds
	 * become 100 x 100.
	 */
	private void fitRing(Rect bounds, float preferredRadius, ProgressArc layer, boolean useCircleBounds){
		if (layer != null){
    		float offset = 0;
			final int width = bounds.width();
    		final int height = bounds.height();
    		final float strokeWidth = layer.getStrokeWidth();
    		
    		final RectF r = layer.getBounds();
    		r.set(bounds);
    		
    		// largest radius that keeps the stroke inside the bounds
    		final int avail = (int)Math.min(preferredRadius, (Math.min(width, height)-(int)strokeWidth)/2);
    		
    		if (avail < preferredRadius && useCircleBounds){
    			Log.i(logTag, String.format("Radius of ring is reduced from %d to %d to avoid clipping", (int)preferredRadius, avail));
    		}
    		
    		if (useCircleBounds){
        		if (avail < width * 0.5f){
        			offset = (width * 0.5f) - avail;
        		}

        		float yoffset = 0;
    			if (avail < height * 0.5f){
    				yoffset = (height * 0.5f) - avail;
        		}
    			
        		r.inset(offset, yoffset);
    		} else {
        		r.inset(width * 0.5f - preferredRadius, height * 0.5f - preferredRadius);
    		}
    		
    	}
		
	}
	
	/**
	 * Returns the radius in use: with scaleToFit and a progress layer of non-zero radius it
	 * reports that layer's radius, otherwise the preferred one unchanged.
	 */
	float fitLayers(View v, float preferredRingRadius, boolean scaleToFit){
		bounds = getPaddedBounds(v);
    	centerX = bounds.centerX();
    	centerY = bounds.centerY();
    	
		fitRing(bounds,preferredRingRadius, progressLayer, scaleToFit);
		fitRing(bounds,preferredRingRadius, trackLayer, scaleToFit);
		fitRing(bounds,preferredRingRadius, secondaryLayer, scaleToFit);
		fitRing(bounds,preferredRingRadius, backgroundLayer,scaleToFit);
		fitRing(bounds,preferredRingRadius, ringLayer,scaleToFit);

		if (scaleToFit  && progressLayer.getRadius() != 0)
			preferredRingRadius = progressLayer.getRadius();
		
		return preferredRingRadius;
	}
	
	void setProgressValue(float width){
    	if (progressLayer != null)
    		progressLayer.setStrokeWidth(width);
    }
    
	void setLevel(int level){
		setLayerLevel(level, progressLayer);
		setLayerLevel(level, secondaryLayer);
		setLayerLevel(level, backgroundLayer);
		setLayerLevel(level, trackLayer);
		setLayerLevel(level, ringLayer);
	}
	
	/**
	 * Acts only while running: hiding stops the animation but keeps the running flag, so showing
	 * the view again restarts it.
	 */
	void onVisibilityChanged(View v, int visibility){
		if (isRunning()) {
            if (visibility == ProgressBar.GONE || visibility == ProgressBar.INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation(v);
            }
        }
	}

	/**
	 * Returns the current alpha of the 0 to 1 animation, or 1 when none exists. With the linear
	 * interpolator, halfway through the duration gives 0.5, which drawIndeterminate turns into 180
	 * degrees; 1 gives a full turn, which looks unrotated.
	 */
	private float getAnimationAlpha(View v) {
		float angleDegree = 1.0f;
		if (animation != null) {
			final Transformation t = new Transformation();
			animation.getTransformation(v.getDrawingTime(), t);
			angleDegree = t.getAlpha();
		}
		return angleDegree;
	}

	/**
	 * Reuses an existing animation after reset; START_ON_FIRST_FRAME makes timing begin at the
	 * next draw, which the posted invalidate triggers, and the duration is reapplied on each start
	 * so setDuration takes effect then.
	 */
	private void startAnimation(View v){
		if (animation == null) {
			animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setInterpolator(interpolator);
		} else {
			animation.reset();
		}

		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(duration);
		animation.setStartTime(Animation.START_ON_FIRST_FRAME);
		v.postInvalidate();
	}

	private void stopAnimation() {
		if (animation != null) {
			animation.cancel();
			animation = null;
		}
	}
	
    synchronized boolean isRunning(){
    	return running;
    }
    
    synchronized void setRunning(View v, boolean isRunning) {
    	if (running != isRunning){
    		running = isRunning;
    		if (running) {
    			startAnimation(v);
    		} else {
    			stopAnimation();
    		}
    	}
    }
    
    /**
     * Stops the animation but leaves running set, so drawProgress keeps the indeterminate branch
     * at a fixed rotation and stops requesting frames until restartAnimation.
     */
    void stop() {
        if (isRunning()){
        	stopAnimation();
        }
    }

    /**
     * Rotation pivots on the centre stored by fitLayers, and save and restore keep the turn from
     * reaching later drawing.
     */
    void drawIndeterminate(ProgressBar p, Canvas canvas, int angleStart, float sweepAngle){
    	Drawable d = p.getIndeterminateDrawable();
    	float angle = getAnimationAlpha(p);
    	canvas.save();
    	canvas.rotate(360 * angle, centerX, centerY);
    	// The track is the indeterminate ring (indeterminate_thickness, sign-of-life dashes).
    	drawLayer(canvas, trackLayer, angleStart, sweepAngle);
    	if (d != null) {
    		d.setBounds(bounds);
    		d.draw(canvas);
    	}
    	canvas.restore();
    }
    
    /**
     * Arcs are scaled to the visible span: from 0 to 270 with progress 25 of 100 gives 67.5
     * degrees. While running, the track ring and the indeterminate drawable are drawn, turned by
     * the animation. Otherwise layers are painted back to front, with ticks last.
     */
    void drawProgress(ProgressBar p, Canvas canvas, int angleStart, int angleEnd){
    	final int visibleRange = angleEnd - angleStart;
    	final int progress = p.getProgress();
    	final float drawnProgress = (float) visibleRange * progress / p.getMax();
    
    	int secondaryProgress = p.getSecondaryProgress();
		
		// Secondary uses the same scale as progress; the background always covers the whole
		// visible span.
		final float drawnSecondary = (float) visibleRange * secondaryProgress / p.getMax();
		final float drawnBackground = visibleRange;
    	// While running none of the determinate arcs are drawn, and a new frame is requested only
    	// while an animation exists.
    	if (running){
    		drawIndeterminate(p, canvas, angleStart, 360f);
    		
        	if (animation != null){
				p.postInvalidateOnAnimation();
			}
    	} else {
        	drawLayer(canvas, backgroundLayer, angleStart, drawnBackground);
    		drawLayer(canvas, secondaryLayer, angleStart, drawnSecondary);
        	drawLayer(canvas, progressLayer, angleStart, drawnProgress);
        	if (ringLayer != null)
        		ringLayer.drawTickmarks(canvas, angleStart);
    	}
    }
    
    void setRingColors(int[] colors){
    	ringLayer.setTickPositions(colors);
    }
    
    int[] getRingColors(){
    	return ringLayer.getTickPositions();
    }
    
    void setSecondaryValue(float width){
    	if (secondaryLayer != null)
    		secondaryLayer.setStrokeWidth(width);
    }
    
    void setBackgroundValue(float value){
    	if (backgroundLayer != null)
    		backgroundLayer.setStrokeWidth(value);
    }
    
    void setTrackValue(float width){
    	if (trackLayer != null)
    		trackLayer.setStrokeWidth(width);
    }
    
	void setDuration(int duration) {
		this.duration = duration;
	}
    
    /**
     * Level accessors read and write layer colours. Colour accessors for progress and background,
     * and every ring accessor, assume the layer exists; secondary and the stroke width accessors
     * for the other layers skip a missing layer, with getters then returning 0.
     */
    void setProgressLevel(int level){
    	progressLayer.setColor(level);
    }
    
    int getProgressLevel(){
    	return progressLayer.getColor();
    }
	
    void restartAnimation(View v) {
    	if(isRunning ()){
    		startAnimation(v);
    	}
	}
    
    int getBackgroundLevel() {
    	return backgroundLayer.getColor();
	}
    
    int getRingLevel(){
    	return ringLayer.getColor();
    }
    
    int getSecondaryLevel(){
		return secondaryLayer == null ? 0 : secondaryLayer.getColor();
    }
    
    float getProgressRadius(){
    	return progressLayer == null ? 0 : progressLayer.getStrokeWidth();
    }
    
    float getBackgroundRadius(){
    	return backgroundLayer == null ? 0 : backgroundLayer.getStrokeWidth();
    }
    
    float getTrackRadius(){
    	return trackLayer == null ? 0 : trackLayer.getStrokeWidth();
    }
    
	int getDuration() {
		return duration;
	}
    

	void setSecondaryLevel(int level) {
		if (secondaryLayer != null)
			secondaryLayer.setColor(level);
	}
	void setBackgroundLevel(int level) {
		backgroundLayer.setColor(level);
	}

   /**
    * The ring radius accessors map to tick length, kept apart from the ring's stroke width.
    */
   float getRingRadius(){
    	return ringLayer.getTickLength();
    }
    
	void setRingRadius(float radius) {
    	ringLayer.setTickLength(radius);
    }
	
	void setRingValue(float ringWidth) {
		ringLayer.setStrokeWidth(ringWidth);
	}
	
	float getRingWidth() {
		return ringLayer.getStrokeWidth();
	}
	
	void setRingLevel(int angle) {
		ringLayer.setColor(angle);
	}

	ProgressArc getBackgroundLayer() {
		return backgroundLayer;
	}

	int getProgressOffset() {
		return this.progressLayer.getStartAngle();
	}

	int getCenterX() {
		return centerX;
	}

	int getCenterY() {
		return centerY;
	}
}
