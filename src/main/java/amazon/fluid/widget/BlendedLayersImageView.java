package amazon.fluid.widget;

import amazon.fluid.res.FluidResourceIds;
import amazon.fluid.util.NightMode;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A view which draws an image (bitmap) with a colour background and two additional blended
 * layers over the top.
 * <p>
 * By default the illustration bitmap is static. Each time the view is invalidated both blended
 * layers are rendered to a bitmap with the illustration and base layer colour underneath. The end
 * result is the illustration with a shadow and a noise texture over the base layer colour.
 * <p>
 * The ScaleType will control how the illustration bitmap is scaled. If the view has a width or
 * height of 0 pixels the layered bitmap won't be updated until the view is laid out.
 * <p>
 * To enable dynamic drawing of blended layers provide a Drawable to setImageDrawable().
 */
public class BlendedLayersImageView extends ImageView {

    /**
     * Used when the style does not set f_shadowLayerBitmap; the noise default below works the same
     * way.
     */
    private static final int shadowLayerResDefault = FluidResourceIds.DrawableIds.blended_layers_shadow;

    private static final int noiseLayerResDefault = FluidResourceIds.DrawableIds.blended_layers_noise;

    private boolean alwaysShowIllustrationBitmap;

    private int baseLayerColor;

    private int illustrationBitmapResId;

    /**
     * Takes priority over illustrationBitmapResId. It is set by setIllustrationBitmap(Bitmap) and
     * setImageDrawable, or cached from a BitmapDrawable in getBitmapToUse.
     */
    Bitmap illustrationBitmap;

    private float shadowLayerAlpha = 1.0f;

    private int shadowLayerBitmapResId;

    private float noiseLayerAlpha = 0.4f;

    private int noiseLayerBitmapResId;

    /**
     * Holds the result of the last renderLayers call. It is recycled before each new render and on
     * detach.
     */
    private Bitmap layeredBitmap;

    private int fadeInDuration;

    private boolean fadeInEnabled = true;

    private Animator fadeAnimator;

    public BlendedLayersImageView(Context context) {
        this(context, null);
    }

    public BlendedLayersImageView(Context context, AttributeSet attrs) {
        this(context, attrs, FluidResourceIds.AttrIds.f_blendedLayersImageViewStyle);
    }

    public BlendedLayersImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes only affects this class's own attributes; the ImageView superclass receives
     * defStyleAttr alone.
     */
    public BlendedLayersImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                FluidResourceIds.StyleableIds.BlendedLayersImageView, defStyleAttr, defStyleRes);

        try {
            baseLayerColor = typedArray.getColor(
                    FluidResourceIds.StyleableIds.BlendedLayersImageView_f_baseLayerColor,
                    0);
            // -1 means no illustration resource; getBitmapToUse tests for exactly this value.
            illustrationBitmapResId = typedArray.getResourceId(
                    FluidResourceIds.StyleableIds.BlendedLayersImageView_f_illustrationBitmap,
                    -1);
            shadowLayerAlpha = typedArray.getFloat(
                    FluidResourceIds.StyleableIds.BlendedLayersImageView_f_shadowLayerAlpha,
                    1.0F);
            shadowLayerBitmapResId = typedArray.getResourceId(
                    FluidResourceIds.StyleableIds.BlendedLayersImageView_f_shadowLayerBitmap,
                    shadowLayerResDefault);
            noiseLayerAlpha = typedArray.getFloat(
                    FluidResourceIds.StyleableIds.BlendedLayersImageView_f_noiseLayerAlpha,
                    0.4F);
            noiseLayerBitmapResId = typedArray.getResourceId(
                    FluidResourceIds.StyleableIds.BlendedLayersImageView_f_noiseLayerBitmap,
                    noiseLayerResDefault);
            fadeInEnabled = typedArray.getBoolean(
                    FluidResourceIds.StyleableIds.BlendedLayersImageView_f_appearAnimationEnabled,
                    true);
            Resources res = context.getResources();
            // The fade duration comes from an integer resource, not a style attribute, so a style
            // cannot change it.
            fadeInDuration = res.getInteger(FluidResourceIds.IntegerIds.f_motion_incoming_background_duration);
            alwaysShowIllustrationBitmap = typedArray.getBoolean(
                    FluidResourceIds.StyleableIds.BlendedLayersImageView_f_alwaysShowIllustrationBitmap,
                    false);
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            typedArray.recycle();
        }
    }

    /**
     * Scales uniformly so the bitmap covers the whole view, cropping the overflow equally on both
     * sides. A 200x100 bitmap in a 100x100 view gives scale 1.0 and dx -50.
     */
    private void drawCenterCrop(Canvas canvas, Bitmap bitmap) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        final float scale;
        float dx = 0, dy = 0;

        // Cross-multiplied aspect comparison. It is true when the bitmap is relatively wider than
        // the view, so height decides the scale.
        if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
            scale = (float) viewHeight / bitmapHeight;
            dx = (viewWidth - bitmapWidth * scale) * 0.5f;
        } else {
            scale = (float) viewWidth / bitmapWidth;
            dy = (viewHeight - bitmapHeight * scale) * 0.5f;
        }

        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);

        canvas.drawBitmap(bitmap, matrix, getIllustrationLayerPaint());
    }

    /**
     * Never upscales; shrinks only when a side overflows, then centres. A 400x100 bitmap in a
     * 200x200 view gives scale 0.5, dx 0 and dy 75.
     */
    private void drawCenterInside(Canvas canvas, Bitmap bitmap) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        final float scale;
        if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {
            scale = 1.0f;
        } else {
            scale = Math.min((float) viewWidth / bitmapWidth,
                    (float) viewHeight / bitmapHeight);
        }

        // Adding 0.5 before the int cast rounds non-negative offsets to the nearest whole pixel.
        final float dx = (int) ((viewWidth - bitmapWidth * scale) * 0.5f + 0.5f);
        final float dy = (int) ((viewHeight - bitmapHeight * scale) * 0.5f + 0.5f);

        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);

        canvas.drawBitmap(bitmap, matrix, getIllustrationLayerPaint());
    }

    /**
     * Any alpha that truncates to byte 0 counts as zero. For example, 0.003 * 255 = 0.77, which
     * truncates to 0.
     */
    private boolean isAlphaZero(float alpha) {
        return toAlphaByte(alpha) == 0;
    }

    /**
     * Stretches non-uniformly, so the aspect ratio is not kept.
     */
    private void drawFitXY(Canvas canvas, Bitmap bitmap) {
        final RectF src = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
        final RectF dst = new RectF(0.0f, 0.0f, getWidth(), getHeight());

        final Matrix matrix = new Matrix();
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        canvas.drawBitmap(bitmap, matrix, getIllustrationLayerPaint());
    }


    /**
     * Decides between the layered-bitmap path and the plain ImageView path.
     */
    private boolean hasVisibleLayers() {
        return !isAlphaZero(noiseLayerAlpha) || !isAlphaZero(shadowLayerAlpha);
    }

    /**
     * Fallback used when no layer is visible or the view has no size yet. It calls
     * super.setImageDrawable directly so the override below does not capture the drawable as a new
     * illustration.
     */
    private void applyBitmapBackground() {
        Bitmap bitmap = getBitmapToUse();
        if (bitmap != null) {
            super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        }

        // An existing background, including a layered bitmap set earlier, is kept.
        if (getBackground() == null) {
            setBackground(new ColorDrawable(baseLayerColor));
        }
    }

    /**
     * Fits the view height, keeps the aspect ratio and aligns to the right edge. A 300x150 bitmap
     * in a 200x100 view gives scaledWidth 200 and left 0. Wider results get a negative left and
     * are clipped.
     */
    private void drawFitEnd(Canvas canvas, Bitmap bitmap) {
        final int width = getWidth();
        final int height = getHeight();

        // Scale based on height so it fits exactly
        final int scaledWidth = height * bitmap.getWidth() / bitmap.getHeight();

        // Push it to the right edge.
        final int left = width - scaledWidth;
        final int top = height - height;

        final Rect dst = new Rect(
                left,
                top,
                scaledWidth + left,
                top + height
        );
        canvas.drawBitmap(bitmap, null, dst, getIllustrationLayerPaint());
    }

    /**
     * Skips while a fade is running, so repeated layouts do not restart it. Once a fade has
     * finished, the next call fades from 0 again.
     */
    private void startFadeIn() {
        if (fadeAnimator == null || !fadeAnimator.isStarted()) {
            // Fades back to the alpha the view had before, not to 1.
            final float targetAlpha = getAlpha();
            setAlpha(0f);
            // With a single value, ObjectAnimator reads the start from the current alpha, which
            // was just set to 0.
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", targetAlpha);
            fadeAnimator.setDuration(fadeInDuration);
            fadeAnimator.start();
        }
    }

    /**
     * Draws the bitmap at top aligned over the canvas, fitting the bitmap's width exactly with the
     * view's width.
     * <p>
     * The bitmap is drawn with a gradient over the top.
     */
    private void drawFitStart(Canvas canvas, Bitmap bitmap) {
        final int width = getWidth();
        getHeight();

        // Scale based on width so it fits exactly
        final int scaledHeight = width * bitmap.getHeight() / bitmap.getWidth();
        // A 100x50 bitmap in a 300-wide view gives a 300x150 destination. Anything below the
        // view's bottom is clipped.
        final Rect dst = new Rect(
                0,
                0,
                width,
                scaledHeight
        );

        // Paint the gradient onto the image
        final Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // No gradient is drawn when the bitmap was decoded from illustrationBitmapResId, since
        // that path leaves illustrationBitmap null.
        drawStartGradient(new Canvas(newBitmap));

        canvas.drawBitmap(newBitmap, null, dst, getIllustrationLayerPaint());
    }

    /**
     * Replaces any background, including the base-colour ColorDrawable or one set by the caller.
     */
    private void setLayeredImage(Bitmap bitmap) {
        layeredBitmap = bitmap;

        // Set the layered image as the view's background.
        setBackground(new BitmapDrawable(getResources(), layeredBitmap));
    }

    /**
     * Renders a 0->1 alpha value as an integer 0->255 alpha value.
     */
    int toAlphaByte(float alpha) {
        // Truncates rather than rounds: 0.4 gives 102 and 1.0 gives 255. Values are not clamped.
        return (int) (alpha * 255.0f);
    }

    /**
     * The view must have a positive width and height, because createBitmap rejects zero sizes;
     * callers check this first. The draw order matters because both layers use OVERLAY against
     * what is already drawn.
     */
    protected Bitmap renderLayers() {
        if (layeredBitmap != null) {
            layeredBitmap.recycle();
        }

        final Bitmap bitmap = Bitmap.createBitmap(
                getWidth(),
                getHeight(),
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(baseLayerColor);

        // Draw the illustration
        drawIllustration(canvas);

        // Draw layers that are not fully transparent
        if (shadowLayerAlpha > 0.0f) {
            drawShadowLayer(canvas);
        }
        if (noiseLayerAlpha > 0.0f) {
            drawNoiseLayer(canvas);
        }

        return bitmap;
    }

    /**
     * Creates a Bitmap from a Drawable and uses the bounds <code><b>left</b></code>,
     * <code><b>top</b></code>, <code><b>right</b></code> and <code><b>bottom</b></code> to define
     * the Bitmap's size.
     *
     * @param drawable the Drawable to convert.
     * @param left     left bound.
     * @param top      top bound.
     * @param right    right bound.
     * @param bottom   bottom bound.
     * @return a Bitmap.
     */
    protected Bitmap drawableToBitmap(Drawable drawable, int left, int top, int right, int bottom) {
        // The bitmap is (right - left) by (bottom - top), and width and height must be positive.
        // The caller owns the result and is responsible for recycling it.
        final int width = right - left;
        final int height = bottom - top;
        final Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(image);
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
        return image;
    }

    /**
     * Draws the shadow atop the illustration layer.
     */
    void drawShadowLayer(Canvas canvas) {
        final Paint shadowPaint = new Paint();
        // OVERLAY blends with the pixels already on the canvas, so this must run after the
        // illustration.
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        shadowPaint.setAlpha(toAlphaByte(shadowLayerAlpha));

        drawShadowLayerContent(canvas, shadowPaint);
    }

    /**
     * Renders the Bitmap for the shadow layer, centred on the view.
     */
    void drawShadowLayerContent(Canvas canvas, Paint shadowPaint) {

        // Square views keep their size. An 800x400 view gets a 800x500 shadow drawn at y -50. A
        // 400x800 view gets a 1280x800 shadow drawn at x -440.
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        int height = viewHeight;
        int width = viewWidth;

        if (viewWidth > viewHeight) {
            // Landscape mode. Derive the height from the width.
            height = (int) (viewWidth / 1.6f);
        }

        if (viewHeight > viewWidth) {
            // Portrait mode. Make the width bigger than the height.
            width = (int) (viewHeight * 1.6f);
        }

        final Drawable shadow = getResources().getDrawable(shadowLayerBitmapResId);
        final Bitmap bitmap = drawableToBitmap(shadow, 0, 0, width, height);

        final int offsetX = (bitmap.getWidth() - viewWidth) / 2;
        final int offsetY = (bitmap.getHeight() - viewHeight) / 2;
        // When the derived size is smaller than the view, the shadow is centred with uncovered
        // bands. For example, a 600x500 view gives height 375 and offsetY -62.
        canvas.drawBitmap(bitmap, -offsetX, -offsetY, shadowPaint);

        // The temporary bitmap can be recycled at once because drawing into a bitmap-backed Canvas
        // happens immediately.
        bitmap.recycle();
    }

    /**
     * Draws the noise layer atop the illustration layer.
     */
    void drawNoiseLayer(Canvas canvas) {
        final Paint noisePaint = new Paint();
        noisePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        noisePaint.setAlpha(toAlphaByte(noiseLayerAlpha));

        drawNoiseTiles(canvas, noisePaint);
    }

    /**
     * Draws the noise layer texture in tiles atop the illustration layer.
     */
    void drawNoiseTiles(Canvas canvas, Paint noisePaint) {
        // The texture is decoded on every render.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), noiseLayerBitmapResId);
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        // Tiles start at the origin and the last row and column are clipped. A 64px tile over
        // 150px gives columns at 0, 64 and 128.
        for (int l = 0; l < viewWidth; l += bitmapWidth) {
            for (int t = 0; t < viewHeight; t += bitmapHeight) {
                canvas.drawBitmap(bitmap, l, t, noisePaint);
            }
        }

        bitmap.recycle();
    }

    /**
     * Only Theme_Fluid_Dark counts as dark; every other theme resource is treated as light.
     */
    protected boolean isDarkTheme() {
        final NightMode nightMode = new NightMode(getContext());
        return nightMode.getThemeResource() == FluidResourceIds.StyleIds.Theme_Fluid_Dark;
    }

    /**
     * Draws a gradient over the top of the canvas, sized to the illustration bitmap. Nothing is
     * drawn if there is no illustration bitmap.
     */
    void drawStartGradient(Canvas canvas) {
        if (illustrationBitmap == null) {
            return;
        }
        final Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // Sized to illustrationBitmap, not to the canvas. In drawFitStart the canvas wraps a copy
        // of that same bitmap, so the sizes match.
        final int height = illustrationBitmap.getHeight();
        final int width = illustrationBitmap.getWidth();
        final Drawable shadow = getResources().getDrawable(FluidResourceIds.DrawableIds.blended_layers_fit_start_gradient);
        final Bitmap bitmap = drawableToBitmap(shadow, 0, 0, width, height);

        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);

        bitmap.recycle();
    }

    /**
     * CENTER, FIT_CENTER, FIT_END, MATRIX and any other unlisted scale type fall through to
     * drawFitEnd.
     */
    void drawIllustration(Canvas canvas) {
        final Bitmap bitmap = getBitmapToUse();

        if (bitmap == null) {
            return;
        }
        final ImageView.ScaleType scaleType = getScaleType();
        if (scaleType == ScaleType.FIT_XY) {
            drawFitXY(canvas, bitmap);
        } else if (scaleType == ScaleType.CENTER_CROP) {
            drawCenterCrop(canvas, bitmap);
        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            drawCenterInside(canvas, bitmap);
        } else if (scaleType == ScaleType.FIT_START) {
            drawFitStart(canvas, bitmap);
        } else {
            drawFitEnd(canvas, bitmap);
        }
    }

    public boolean getAlwaysShowIllustrationBitmap() {
        return alwaysShowIllustrationBitmap;
    }

    public int getBaseLayerColor() {
        return baseLayerColor;
    }

    /**
     * Returns the Bitmap which should be drawn as the illustration layer, or {@code null} if
     * nothing is available.
     * <p>
     * In dark mode {@code null} will be returned unless {@link #getAlwaysShowIllustrationBitmap()}
     * returns {@code true}.
     */
    protected Bitmap getBitmapToUse() {
        // In a dark theme the illustration is hidden unless alwaysShowIllustrationBitmap is set.
        if (alwaysShowIllustrationBitmap || !isDarkTheme()) {
            if (illustrationBitmap != null) {
                return illustrationBitmap;
            } else if (illustrationBitmapResId != -1) {
                // Note: may want to cache the decoded bitmap here?
                illustrationBitmap = null;
                // Each call decodes a new bitmap. Because illustrationBitmap stays null, this
                // branch runs again on the next call.
                return BitmapFactory.decodeResource(getResources(), illustrationBitmapResId);
            } else if (getDrawable() instanceof BitmapDrawable) {
                // Once cached, this bitmap is returned even if the drawable changes later, until
                // setIllustrationBitmap or setImageDrawable replaces it.
                illustrationBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
                return ((BitmapDrawable) getDrawable()).getBitmap();
            }
        }
        return null;
    }

    /**
     * A null Paint makes drawBitmap use default settings.
     */
    Paint getIllustrationLayerPaint() {
        return null;
    }

    public float getNoiseLayerAlpha() {
        return noiseLayerAlpha;
    }

    public float getShadowLayerAlpha() {
        return shadowLayerAlpha;
    }

    /**
     * Each call allocates a full-size bitmap and decodes the layer resources. The setters below do
     * not invalidate, so call invalidate after changing colours, alphas or bitmaps.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        if (hasVisibleLayers() && getWidth() > 0 && getHeight() > 0) {
            final Bitmap bitmap = renderLayers();
            setLayeredImage(bitmap);
        }
    }

    /**
     * Clearing the reference makes the next onLayout render a fresh layered bitmap.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (layeredBitmap != null) {
            setBackground(new ColorDrawable(baseLayerColor));
            layeredBitmap.recycle();
            layeredBitmap = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (hasVisibleLayers() && getWidth() > 0 && getHeight() > 0) {
            // Renders only when no layered bitmap exists. Later changes need invalidate to be
            // re-rendered.
            if (layeredBitmap == null) {
                final Bitmap bitmap = renderLayers();
                setLayeredImage(bitmap);
            } else {
                setLayeredImage(layeredBitmap);
            }
        } else {
            applyBitmapBackground();
        }

        // Runs on the first layout pass while enabled; later layouts do not fade again.
        if (fadeInEnabled && fadeAnimator == null) {
            startFadeIn();
        }
    }

    public void setAlwaysShowIllustrationBitmap(boolean alwaysShow) {
        alwaysShowIllustrationBitmap = alwaysShow;
    }

    public void setBaseLayerColor(int baseLayerColor) {
        this.baseLayerColor = baseLayerColor;
    }

    public void setFadeInView(boolean fadeInEnabled) {
        this.fadeInEnabled = fadeInEnabled;
    }

    /**
     * Has no effect while a Bitmap set through the overload below is present.
     */
    public void setIllustrationBitmap(int illustrationBitmapResId) {
        this.illustrationBitmapResId = illustrationBitmapResId;
    }

    public void setIllustrationBitmap(Bitmap illustrationBitmap) {
        this.illustrationBitmap = illustrationBitmap;
    }

    /**
     * While layers are visible, the drawable never reaches ImageView. Only a BitmapDrawable's
     * bitmap is kept; null and other drawable types are ignored. If the view has no size yet,
     * rendering waits for onLayout.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (!hasVisibleLayers()) {
            super.setImageDrawable(drawable);
        } else {
            if (drawable instanceof BitmapDrawable) {
                illustrationBitmap = ((BitmapDrawable) drawable).getBitmap();

                if (getWidth() > 0 && getHeight() > 0) {
                    final Bitmap bitmap = renderLayers();
                    setLayeredImage(bitmap);
                }
            }
        }
    }

    /**
     * A value that truncates to alpha byte 0 hides the layer for hasVisibleLayers.
     */
    public void setNoiseLayerAlpha(float noiseLayerAlpha) {
        this.noiseLayerAlpha = noiseLayerAlpha;
    }

    public void setNoiseLayerBitmap(int res) {
        noiseLayerBitmapResId = res;
    }

    public void setShadowLayerAlpha(float shadowLayerAlpha) {
        this.shadowLayerAlpha = shadowLayerAlpha;
    }

    public void setShadowLayerBitmap(int res) {
        shadowLayerBitmapResId = res;
    }
}
