/*
 * Seek bar that draws one tick-mark bitmap over the normal seek bar drawing. The bitmap is scaled
 * to the tick-mark dimension resources, tinted with the theme's colorControlNormal and centered in
 * the view.
 */
package amazon.fluid.widget;

import amazon.fluid.res.FluidResourceIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

public class RelativeSeekbar extends SeekBar
{
    private Bitmap tickmark;
    private Paint  tickPaint;

    public RelativeSeekbar(Context context)
    {
        super(context);
        initResources(context, null);
    }

    public RelativeSeekbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initResources(context, attrs);
    }

    private void initResources(Context context, AttributeSet attrs)
    {
        tickmark = BitmapFactory.decodeResource(getResources(),
                FluidResourceIds.DrawableIds.f_slider_tickmark);
        // Scales the decoded bitmap to the tick-mark width and height without filtering; onDraw
        // centers it using the same two dimensions.
        tickmark = Bitmap.createScaledBitmap(
                tickmark,
                getResources().getDimensionPixelSize(FluidResourceIds.DimenIds.f_slider_tickmark_width),
                getResources().getDimensionPixelSize(FluidResourceIds.DimenIds.f_slider_tickmark_height),
                false);

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(FluidResourceIds.AttrIds.colorControlNormal, typedValue, true);
        // With resolveRefs set to true, data holds the resolved color value of the attribute.
        int tint = typedValue.data;

        tickPaint = new Paint();
        // SRC_IN keeps the bitmap's alpha shape and replaces its colors with the tint.
        tickPaint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Drawing the superclass first puts the tick mark on top of the track and thumb.
        super.onDraw(canvas);
        // For example, a 200x40 view with a 10x20 tick mark draws it at (95, 10).
        int width  = getMeasuredWidth();
        int height = getMeasuredHeight();
        // tickmark centered in the view
        canvas.drawBitmap(tickmark, width / 2
                - getResources().getDimensionPixelSize(FluidResourceIds.DimenIds.f_slider_tickmark_width) / 2,
                height / 2
                - getResources().getDimensionPixelSize(FluidResourceIds.DimenIds.f_slider_tickmark_height) / 2,
                tickPaint);
    }
}
