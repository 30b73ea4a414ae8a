/*
 * Draws a blurred, offset drop shadow behind its children from a bitmap that frames of equal
 * shadow geometry share through a static cache, and can install a press-animation touch listener.
 * On each layout, configureClipping turns off child and padding clipping and calls updateShadow.
 * updateShadow sizes a bitmap to the view plus the blur radius on every side, finds or creates it
 * by a key built from class prefix, alpha, scale, blur, size and RGB, and paints the shape with a
 * blur mask. onDraw then draws that bitmap shifted by the offsets and scaled about its center.
 * Setters that change the bitmap's contents rebuild it, setters that only change placement just
 * invalidate, and platform elevation is ignored.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import amazon.fluid.resources.FluidResourceIds;
import amazon.fluid.util.BitmapCache;
import amazon.fluid.util.SystemProperty;

public class ShadowFrame extends SpeechStatesRelativeLayout
{
    private static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#000000");
    /**
     * Static, so every frame in the process looks up and stores bitmaps in this one cache by
     * shadow key.
     */
    private static final BitmapCache SHADOW_CACHE = new BitmapCache();

    private float shadowOffsetX;
    private float shadowOffsetY = 20;
    private final Rect shadowBounds = new Rect(0, 0, 0, 0);
    private final RectF drawBounds = new RectF(0, 0, 0, 0);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int blurRadius = 40;
    private float shadowScale = 1.0f;
    private String shadowKey = "";
    /**
     * Null until the first updateShadow; onDraw skips drawing while it is null.
     */
    private Bitmap shadowBitmap;

    /**
     * Read from the attribute, then overridden by the system property when that property resolves
     * to zero or more.
     */
    protected int maxShadowSize;

    private int childPressDownId;
    private int childPressUpId;
    private int shadowPressDownId;
    private int shadowPressUpId;

    public ShadowFrame(Context context)
    {
        this(context, null);
    }

    public ShadowFrame(Context context, AttributeSet attrs)
    {
        this(context, attrs, FluidResourceIds.AttrIds.f_shadowFrameStyle);
    }

    public ShadowFrame(Context context, AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShadowFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        // -1 marks a press animator as unset; updatePressListener installs nothing while any of
        // the four is -1.
        childPressDownId = -1;
        childPressUpId = -1;
        shadowPressDownId = -1;
        shadowPressUpId = -1;
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        final TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs,
                FluidResourceIds.StyleableIds.ShadowFrame,
                defStyleAttr, defStyleRes
        );
        try
        {
            shadowOffsetX = array.getDimension(
                    FluidResourceIds.StyleableIds.ShadowFrame_f_shadowOffsetX,
                    0);
            shadowOffsetY = array.getDimension(
                    FluidResourceIds.StyleableIds.ShadowFrame_f_shadowOffsetY,
                    20);
            shadowScale = array.getFloat(
                    FluidResourceIds.StyleableIds.ShadowFrame_f_shadowScale,
                    1);
            blurRadius = array.getDimensionPixelOffset(
                    FluidResourceIds.StyleableIds.ShadowFrame_f_shadowBlurRadius,
                    40);

            // A zero or negative radius is rejected here and in setShadowBlurRadius; the bitmap
            // size and canvas shift both depend on it.
            if (blurRadius <= 0)
            {
                throw new IllegalArgumentException("shadowBlurRadius must be > 0");
            }

            shadowPaint.setColor(array.getColor(FluidResourceIds.StyleableIds.ShadowFrame_f_shadowColor,
                    DEFAULT_SHADOW_COLOR));
            // Alpha is applied after the color because Paint.setColor also replaces the alpha; the
            // float is scaled to 0..255, so 0.5 becomes 128.
            float alpha = array.getFloat(
                    FluidResourceIds.StyleableIds.ShadowFrame_f_shadowAlpha,
                    1);
            shadowPaint.setAlpha(Math.round(alpha * 255));

            maxShadowSize = array.getInteger(
                    FluidResourceIds.StyleableIds.ShadowFrame_f_shadowMaxSize, 0);
            // If system property is set, it takes precedence.
            final int systemShadowSize = SystemProperty.getProperty(
                    "persist.fluid.shadow.max_size", -1,
                    new SystemProperty.Resolver<Integer>()
                    {
                        @Override
                        public Integer resolve(String value)
                        {
                            return Integer.parseInt(value);
                        }
                    });
            // The property's default of -1 means not set, so the attribute value is kept.
            if (systemShadowSize >= 0)
            {
                maxShadowSize = systemShadowSize;
            }

            boolean enablePressAnimation = array.getBoolean(FluidResourceIds.StyleableIds.ShadowFrame_f_enablePressAnimation, true);
            // When disabled, all four ids stay -1 and no listener is installed unless the setters
            // later supply all of them.
            if(enablePressAnimation)
            {
                this.shadowPressDownId = array.getResourceId(FluidResourceIds.StyleableIds.ShadowFrame_f_shadowPressDownAnimator,
                        FluidResourceIds.AnimatorIds.f_horizontal_list_shadow_press_down); // Default
                this.shadowPressUpId = array.getResourceId(FluidResourceIds.StyleableIds.ShadowFrame_f_shadowPressUpAnimator,
                        FluidResourceIds.AnimatorIds.f_horizontal_list_shadow_press_up); // Default
                this.childPressDownId = array.getResourceId(FluidResourceIds.StyleableIds.ShadowFrame_f_childPressDownAnimator,
                        FluidResourceIds.AnimatorIds.f_horizontal_list_image_press_down); // Default
                this.childPressUpId = array.getResourceId(FluidResourceIds.StyleableIds.ShadowFrame_f_childPressUpAnimator,
                        FluidResourceIds.AnimatorIds.f_horizontal_list_image_press_up); // Default
                updatePressListener();
            }
        }
        finally
        {
            array.recycle();
        }
    }

    /**
     * Treats values within 0.01 as equal, so alpha 0.500 and 0.505 count as the same and trigger
     * no redraw.
     */
    private boolean differs(float a, float b)
    {
        return Math.abs(a - b) > 0.01f;
    }

    /**
     * Runs on every layout; with clipping off the shadow can extend past the frame's bounds, and
     * setWillNotDraw(false) makes onDraw run for this layout.
     */
    private void configureClipping()
    {
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        updateShadow();
    }

    /**
     * Each call with all four ids set replaces the touch listener with a new one, so any previous
     * press state is dropped.
     */
    private void updatePressListener()
    {
        if ((this.shadowPressDownId != -1) && (this.shadowPressUpId != -1) && (this.childPressDownId != -1) && (this.childPressUpId != -1))
        {
            setOnTouchListener(new PressStateTouchListener(this, this.shadowPressDownId, this.shadowPressUpId, this.childPressDownId, this.childPressUpId));
        }
    }

    private String getShadowFrameKey()
    {
        // Alpha and scale are truncated to tenths. For example, alpha 128/255 (0.502), scale 1.0,
        // blur 40, black on a 200x100 view gives "RECT_A5S10B40H100W200C0". Subclasses change the
        // prefix so shapes do not share bitmaps.
        return getShadowClassKey() + "A" + (int) (getShadowAlpha() * 10)
                + "S" + (int) (shadowScale * 10) + "B" + blurRadius
                + "H" + getHeight() + "W" + getWidth()
                + "C" + Integer.toHexString(shadowPaint.getColor() & 0x00FFFFFF);
    }

    /**
     * Update the bitmap that holds the current shadow geometry.
     */
    public final void updateShadow() {
        // The bitmap is the view grown by the blur radius on every side: a 200x100 view with blur
        // 40 gives a 280x180 bitmap. left and top stay 0, and onDraw uses these bounds as its
        // source rectangle.
        shadowBounds.right = getWidth() + (2 * blurRadius);
        shadowBounds.bottom = getHeight() + (2 * blurRadius);

        final String shadowFrameKey = getShadowFrameKey();
        // A matching key means the current bitmap already has the right size, but it is still
        // erased and redrawn below.
        if (shadowKey.equals(shadowFrameKey)) {
            // Do nothing!
        } else {
            // The shadow geometry actually has changed, make a new bitmap!
            shadowKey = shadowFrameKey;
            // A cached bitmap is shared with every other frame whose key matches, and this frame
            // redraws into it.
            BitmapDrawable drawable = SHADOW_CACHE.getDrawable(shadowKey);

            if (drawable != null) {
                shadowBitmap = drawable.getBitmap();
            } else {
                shadowBitmap = Bitmap.createBitmap(
                        shadowBounds.width(),
                        shadowBounds.height(),
                        Bitmap.Config.ARGB_8888
                );

                drawable = new BitmapDrawable(getResources(), shadowBitmap);
                SHADOW_CACHE.putDrawable(shadowKey, drawable);
            }
        }

        shadowBitmap.eraseColor(0);
        Canvas shadowCanvas = new Canvas(shadowBitmap);
        // Shifts the origin so the shape sits blurRadius in from each edge, leaving room for the
        // blur.
        shadowCanvas.translate(blurRadius, blurRadius);

        // Create the shadow on that bitmap...
        shadowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        // The same paint later draws the bitmap in onDraw, so these filters also apply there.
        shadowPaint.setColorFilter(new PorterDuffColorFilter(shadowPaint.getColor(), PorterDuff.Mode.DST_IN));

        RectF r = new RectF(0, 0, getWidth(), getHeight());
        drawShadow(shadowCanvas, r, shadowPaint);

        invalidate();
    }

    /**
     * Overriding this draws other shapes; r covers the full view size in the already shifted
     * canvas, and getShadowClassKey keeps each shape's bitmaps apart.
     */
    protected void drawShadow(Canvas shadowCanvas, RectF r, Paint shadowPaint)
    {
        shadowCanvas.drawRect(r, shadowPaint);
    }

    public float getShadowAlpha() {
        // Converts the 0..255 paint alpha to a fraction, so 128 gives about 0.502.
        return shadowPaint.getAlpha() / 255.0f;
    }

    Bitmap getShadowBitmap() {
        return shadowBitmap;
    }

    protected String getShadowClassKey() {
        return "RECT_";
    }

    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    public float getShadowScale() {
        return shadowScale;
    }

    @Override
    public float getTranslationZ() {
        // Reports the vertical shadow offset as the Z translation.
        return shadowOffsetY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowBitmap != null)
        {
            // Save the canvas state...
            canvas.save();

            // Subtracting blurRadius undoes the padding built into the bitmap, so with zero
            // offsets the shape lines up with the frame's own bounds.
            canvas.translate(-blurRadius + shadowOffsetX,
                    -blurRadius + shadowOffsetY);
            // The canvas already carries the view's matrix, so the shadow follows the frame.

            // Scale the shadow around its center.
            drawBounds.left = (1 - shadowScale) / 2 * shadowBitmap.getWidth();
            // With scale 0.9 on a 280x180 bitmap, left is 14 and top is 9, right becomes 266 and
            // bottom 171, shrinking the shadow equally on each side.
            drawBounds.top = (1 - shadowScale) / 2 * shadowBitmap.getHeight();
            drawBounds.right = shadowBitmap.getWidth() - drawBounds.left;
            drawBounds.bottom = shadowBitmap.getHeight() - drawBounds.top;

            // Draw the bitmap!
            canvas.drawBitmap(shadowBitmap, shadowBounds, drawBounds, shadowPaint);

            // Restore the canvas state...
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        configureClipping();
    }

    @Override
    public void setAlpha(float alpha) {
        // Changes the view alpha and shadow alpha together, and only when the new value differs by
        // more than 0.01.
        if (differs(alpha, getAlpha())) {
            super.setAlpha(alpha);
            setShadowAlpha(alpha);
        }
    }

    /**
     * Stores the radius without checks or a redraw; it takes effect at the next updateShadow, such
     * as the one run on layout.
     */
    void setBlurRadius(int radius) {
        blurRadius = radius;
    }

    public void setChildPressDownAnimator(int resId) {
        this.childPressDownId = resId;
        updatePressListener();
    }

    public void setChildPressUpAnimator(int resId) {
        this.childPressUpId = resId;
        updatePressListener();
    }

    @Override
    public final void setElevation(float elevation) {
        // NO-OP
    }

    public void setShadowAlpha(float alpha) {
        if (differs(alpha, getShadowAlpha())) {
            // 255 times the fraction, rounded: 0.25 becomes 64.
            shadowPaint.setAlpha(Math.round(255 * alpha));
            updateShadow();
        }
    }

    public void setShadowBlurRadius(int radius) {
        if (radius != blurRadius) {
            if (radius <= 0) {
                throw new IllegalArgumentException("radius must be > 0");
            }
            blurRadius = radius;
            updateShadow();
        }
    }

    public void setShadowColor(int color) {
        // Paint.setColor also replaces the paint alpha with the color's own alpha.
        if (color != shadowPaint.getColor()) {
            shadowPaint.setColor(color);
            updateShadow();
        }
    }

    public void setShadowOffsetX(float x) {
        // Offsets and scale only affect onDraw, so a redraw is enough and the bitmap is kept.
        if (differs(x, shadowOffsetX)) {
            shadowOffsetX = x;
            invalidate();
        }
    }

    public void setShadowOffsetY(float y) {
        if (differs(y, shadowOffsetY)) {
            shadowOffsetY = y;
            invalidate();
        }
    }

    public void setShadowPressDownAnimator(int resId) {
        this.shadowPressDownId = resId;
        updatePressListener();
    }

    public void setShadowPressUpAnimator(int resId) {
        this.shadowPressUpId = resId;
        updatePressListener();
    }

    public void setShadowScale(float scale) {
        if (differs(scale, shadowScale)) {
            shadowScale = scale;
            invalidate();
        }
    }

    @Override
    public final void setTranslationZ(float translationZ) {
        // NO-OP
    }
}
