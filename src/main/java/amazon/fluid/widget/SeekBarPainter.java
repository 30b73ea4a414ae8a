/*
 * Extends the circular progress painting with a seek bar thumb drawn on the progress ring at the
 * angle that matches the current progress, moved inwards by a settable inset. The thumb appears
 * only when not running, after the base layers, and its position also sets the background's touch
 * hotspot.
 */
package amazon.fluid.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;
import android.widget.SeekBar;

class SeekBarPainter extends ProgressPainter {
	private float inset;
	 SeekBarPainter(ProgressArc progressLayer, ProgressArc trackLayer, ProgressArc secondaryLayer, ProgressArc backgroundLayer, TickmarkDrawer ringLayer, int optimalDuration, float inset){
		super(progressLayer, trackLayer, secondaryLayer, backgroundLayer, ringLayer, optimalDuration);
		this.inset = inset;
	}
	
	/**
	 * Angles run clockwise from the top. Example: span 0 to 270 with progress 50 of 100 gives 135
	 * degrees; radius 40 and inset 4 place the thumb about 25.5 right of and 25.5 below the
	 * centre. A max of 0 puts it at the start.
	 */
	private void drawSeekBarThumb(SeekBar sb, Canvas canvas, int angleStart, int angleEnd){
		final Drawable thumb = sb.getThumb();
		if (thumb != null){
			int centerX = getCenterX();
	    	int centerY = getCenterY();
			float progressRadius = progressLayer.getRadius();
	    	
	        float f = sb.getMax() > 0 ? ((float)sb.getProgress() / (float)sb.getMax()) : 0;
			final double angle = Math.toRadians(angleStart + (angleEnd - angleStart) * f);
			
			// thumb centre on the ring, moved inwards by the inset
			final double cx = centerX + (progressRadius-inset) * Math.sin(angle);
			final double cy = centerY - (progressRadius-inset) * Math.cos(angle);
			
			final int dw = thumb.getIntrinsicWidth();
			final int dh = thumb.getIntrinsicHeight();
			int left = Math.round(dw * -0.5f);
			int right = Math.round(dw * 0.5f);
			int bottom = Math.round(dh * 0.5f);
			int top = Math.round(dh * -0.5f);
			
			final Drawable background = sb.getBackground();
			if (background != null){
				final int offsetX = (int) Math.ceil(cx + sb.getPaddingLeft());
				final int offsetY = (int) Math.ceil(cy + sb.getPaddingTop());
				background.setHotspotBounds(left+offsetX,top+offsetY,right+offsetX,bottom+offsetY);
			}
			
			// Bounds are centred on the origin so the canvas translation alone places the thumb on
			// its ring point.
			thumb.setBounds(left, top, right, bottom);
			
				float scale = 1.000001f;
				
				final float translateX = (float) cx;
				final float translateY = (float) cy;
				
				canvas.save();
				canvas.translate(translateX, translateY);
				canvas.scale(scale, scale);
				thumb.draw(canvas);
				canvas.restore();
		}
		
	}
	
	@Override
	void drawProgress(ProgressBar p, Canvas canvas, int angleStart, int angleEnd){
		super.drawProgress(p, canvas, angleStart, angleEnd);
		// The cast requires this painter to be used with a SeekBar.
		if (!isRunning())
			drawSeekBarThumb((SeekBar) p, canvas, angleStart, angleEnd);
		
	}
	
	public void setInset(float inset){
		this.inset = inset;
	}
	
	public float getInset(){
		return inset;
	}
}
