package amazon.fluid.widget;

import amazon.fluid.R;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A drawable which draws a colored circle on top of a dark color circle with
 * gradient
 *
 */
class ShadowDrawable extends Drawable {
	/**
	 * Elevation in pixels; circleBounds is inset by this amount on every side.
	 */
	private float shadowSize;
	/**
	 * Downward spread of the shadow gradient, 0.7 × elevation.
	 */
	private float shadowOffset;
	private float contentSize;
	private final RectF circleBounds;
	private Paint fillPaint;
	private Paint focusPaint;
	/** The paint for drawing the shadow */
	private Paint shadowPaint;

	/** We need to recalculate the shadow upon bounds change */
	private boolean boundsDirty = true;
	private final int shadowStartColor;
	private final int shadowEndColor;
	private final int pressedDarkenColor;
	private final int hoverDarkenColor;
	private final int pressedLightenColor;
	private final int hoverLightenColor;
	private final int disabledAlpha;
	private Path shadowPath;
	private Drawable icon;
	private Path clipPath;

	/**
	 * Creates a shadow drawable
	 * 
	 * @param contentSize
	 *            The size of the content, in Pixels. Must be positive value
	 * @param elevation
	 *            The size of the elevation, in Pixels. Must be a positive value
	 * @param fillColor
	 *            The main fill color of the content
	 */
	public ShadowDrawable(Resources resources, int fillColor, float contentSize, float elevation) {

		// constants
		shadowStartColor = resources.getColor(R.color.f_fab_shadow_start_color);
		shadowEndColor = resources.getColor(R.color.f_fab_shadow_end_color);
		pressedDarkenColor = resources.getColor(R.color.f_fab_pressed_darken);
		hoverDarkenColor = resources.getColor(R.color.f_fab_hover_darken);
		pressedLightenColor = resources.getColor(R.color.f_fab_pressed_lighten);
		hoverLightenColor = resources.getColor(R.color.f_fab_hover_lighten);
		disabledAlpha = resources.getInteger(R.integer.f_fab_disabled_alpha);

		// Runs before the paints exist; it only stores sizes and marks the bounds dirty.
		setElevation(elevation);
		setContentSize(contentSize);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		fillPaint.setColor(fillColor);

		clipPath = new Path();

		focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		focusPaint.setColor(resources.getColor(R.color.f_fab_focus_outline));
		focusPaint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.f_fab_focus_stroke_width));
		focusPaint.setStyle(Paint.Style.STROKE);

		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		shadowPaint.setStyle(Paint.Style.FILL);
		shadowPaint.setDither(true);

		circleBounds = new RectF();
	}

	// Generate the shadow paint for the given bounds
	private void updateShadow(Rect bounds) {
		if (shadowPath == null) {
			shadowPath = new Path();
		} else {
			shadowPath.reset();
		}
		// Circle with the width of the bounds, placed at the bottom of the
		// bounds
		shadowPath.addCircle(bounds.width() / 2, bounds.height() - bounds.width() / 2, bounds.width() / 2,
				Path.Direction.CW);
		shadowPath.close();

		// Relies on circleBounds already being updated, which draw() does before calling this
		// method.
		float radius = circleBounds.width() / 2;
		// Protect divide by 0 since RadialGradient fails if the r parameters is
		// 0
		if (radius + shadowOffset > 0) {
			// stop-offset percentage is adjusted by the size of the whole
			// circle area to account for the fact that the shadow
			// radialGradient is more padded
			float stopOffsetPercentage = 0.9f * radius / (radius + shadowOffset);
			shadowPaint.setShader(new RadialGradient(bounds.width() / 2, bounds.height() - bounds.width() / 2, radius
					+ shadowOffset, new int[] { shadowStartColor, shadowStartColor, shadowEndColor }, new float[] {
					0.0f, stopOffsetPercentage, 1.0f }, Shader.TileMode.CLAMP));
		}

	}

	/**
	 * Requests the minimum size to draw the whole drawable (including its
	 * shadow)
	 * 
	 * @return The minimum size in Pixels
	 */
	float getMinimumSize() {
		// Content 28 and elevation 6 give 68.
		return 2 * (contentSize + shadowSize);
	}

	public void setContentSize(float size) {
		contentSize = size;
	}

	/**
	 * Sets the circle fill color
	 * 
	 * @param color
	 *            The circle color
	 */
	public void setFillColor(int color) {
		fillPaint.setColor(color);
	}

	/**
	 * Sets the item to be drawn in the center of the circle
	 * 
	 * @param icon
	 *            The item
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Returns the <i>INTRINSIC</i> size required to draw the shadow
	 * 
	 * @return The required size to draw this drawable
	 */
	float getIntrinsicSize() {
		// Note that intrinsic size techinically is supposed to be the size of
		// the content area instead of the border area (Android
		// standard/documented behavior). Here "intrinsic size" is actually
		// "minimum size to fit the drawable"
		return 2 * (contentSize + shadowSize);
	}

	/**
	 * Sets the padding for the shadow in pixels
	 * 
	 * @param elevation
	 *            The shadow padding in pixels
	 */
	public void setElevation(float elevation) {
		// An unchanged elevation skips both the recompute and the invalidate.
		if (elevation != shadowSize) {
			shadowSize = elevation;
			// shadow offset relative to the elevation
			shadowOffset = 0.7f * elevation;
			boundsDirty = true;
			invalidateSelf();
		}
	}

	/**
	 * Draw the content at the center of the given rect with the given pixel
	 * size
	 */
	@Override
	public void draw(Canvas canvas) {
		// Get the value of various states of the drawable
		final int[] drawableState = getState();
		// Each flag is 1 when its state is present in the current state set.
		int pressedState = 0, hoverState = 0, enabledState = 0, focusedState = 0;
		for (int i = 0; i < drawableState.length; i++) {
			switch (drawableState[i]) {
			case android.R.attr.state_pressed:
				pressedState = 1;
				break;
			case android.R.attr.state_hovered:
				hoverState = 1;
				break;
			case android.R.attr.state_enabled:
				enabledState = 1;
				break;
			case android.R.attr.state_focused:
				focusedState = 1;
				break;
			}
		}

		Rect bounds = getBounds();
		if (boundsDirty) {
			// Recomputed lazily here, not in onBoundsChange or setElevation.
			circleBounds
					.set(bounds.left + shadowSize, bounds.top + shadowSize, bounds.right - shadowSize, bounds.bottom
							- shadowSize);
			updateShadow(bounds);
			boundsDirty = false;
		}

		// Draw the shadow in the correct position
		int saveCount = canvas.save();
		// Disabled drawables have no shadow.
		if (enabledState != 0) {

			// Net downward shift is 0.3 × elevation, for example 3 px for elevation 10.
			canvas.translate(0, shadowSize - shadowOffset);
			canvas.drawPath(shadowPath, shadowPaint);
		}
		canvas.restoreToCount(saveCount);
		// Draw the circle in the correct position.
		final boolean isColorDark = !ColorUtils.isLight(fillPaint.getColor());
		// dark colors are lightened, light colors are darkened
		final PorterDuff.Mode mode = isColorDark ? PorterDuff.Mode.LIGHTEN : PorterDuff.Mode.DARKEN;

		// The paint is reset on every draw so a pressed or hover filter does not persist. This
		// also overrides values from setAlpha and setColorFilter. The precedence is disabled, then
		// pressed, then hover.
		fillPaint.setColorFilter(null);
		fillPaint.setAlpha(255);
		if (enabledState == 0) {
			fillPaint.setAlpha(disabledAlpha);
		} else if (pressedState != 0) {
			fillPaint
					.setColorFilter(new PorterDuffColorFilter(isColorDark ? pressedLightenColor : pressedDarkenColor,
							mode));
		} else if (hoverState != 0) {
			fillPaint
					.setColorFilter(new PorterDuffColorFilter(isColorDark ? hoverLightenColor : hoverDarkenColor, mode));
		}

		// With an icon, the fill circle is not drawn. The icon is stretched to circleBounds and
		// clipped to the circle.
		if (icon != null) {
			// draw the icon in the center of the circle
			// compute the clip area
			clipPath.reset();
			clipPath
					.addCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2, Path.Direction.CW);
			int clipSaveCount = canvas.save();
			canvas.clipPath(clipPath);
			// draw the icon
			icon.setBounds((int) circleBounds.left, (int) circleBounds.top, (int) circleBounds.right,
					(int) circleBounds.bottom);
			icon.draw(canvas);
			canvas.restoreToCount(clipSaveCount);
		} else {
			canvas.drawCircle((circleBounds.left + circleBounds.right) / 2, (circleBounds.top + circleBounds.bottom) / 2,
					circleBounds.width() / 2, fillPaint);
		}

		// The focus ring is stroked over the same circle, on top of the content.
		if (focusedState != 0) {
			canvas.drawCircle((circleBounds.left + circleBounds.right) / 2, (circleBounds.top + circleBounds.bottom) / 2,
					circleBounds.width() / 2, focusPaint);
		}

	}

	@Override
	public int getOpacity() {
		// The shadow fade and the anti-aliased edges are partly transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public boolean isStateful() {
		// Without this, the view does not pass pressed, hover and focus states to the drawable.
		return true;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

		// trigger re-drawing
		boundsDirty = true;
	}

	// all the setAlpha/setColorFilter functions, if
	// called by the system, will set the same for the Paints
	@Override
	public void setAlpha(int alpha) {
		// Only the fill paint is affected, and draw() resets its alpha.
		fillPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		fillPaint.setColorFilter(colorFilter);
	}

	@Override
	public boolean setState(int[] stateSet) {
		final boolean isChanged = super.setState(stateSet);

		if (icon != null) {
			// the icon might have its own states
			icon.setState(stateSet);
		}

		// Invalidates even when the state did not change.
		invalidateSelf();
		return isChanged;
	}

}
