package amazon.fluid.widget;

import amazon.fluid.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Relies on platform elevation, outline clipping and Drawable tinting.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LollipopFabDelegate implements FabDelegate {

    private float elevation;
    private int size;
    private int color;
    private FloatingActionButton fab;

    private Drawable lightenDrawable;
    private Drawable darkenDrawable;

    public LollipopFabDelegate (FloatingActionButton fab) {

        this.fab = fab;

        // An oval over the full view bounds makes both the platform shadow and the clip circular.
        this.fab.setOutlineProvider(new ViewOutlineProvider() {
            /**
             * Called to get the provider to populate the Outline.
             * <p/>
             * This method will be called by a View when its owned Drawables are
             * invalidated, when the View's size changes, or if {@link View#invalidateOutline()}
             * is called directly.
             *
             * @param view    The view building the outline.
             * @param outline The empty outline to be populated.
             */
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, LollipopFabDelegate.this.fab.getWidth(), LollipopFabDelegate.this.fab.getHeight());
            }
        });

        Context themedContext = this.fab.getContext();

        // Reused by both lookups; each resolveAttribute call overwrites it.
        final TypedValue value = new TypedValue();

        // A theme attribute overrides the drawable; otherwise the library's dark variant is used.
        if (themedContext.getTheme().resolveAttribute(R.attr.f_floatingActionButtonRippleDarken, value, true)) {
            darkenDrawable = themedContext.getDrawable(value.resourceId);
        } else {
            darkenDrawable = themedContext.getDrawable(R.drawable.f_fab_background_darken_dark);
        }

        if (themedContext.getTheme().resolveAttribute(R.attr.f_floatingActionButtonRippleLighten, value, true)) {
            lightenDrawable = themedContext.getDrawable(value.resourceId);
        } else {
            lightenDrawable = themedContext.getDrawable(R.drawable.f_fab_background_lighten_dark);
        }

        // Clips content to the oval outline.
        this.fab.setClipToOutline(true);
    }

    /**
     * @return elevation
     */
    @Override
    public float getElevation() {
        return elevation;
    }

    /**
     * Setter for elevation attribute.
     * @param elevation
     */
    @Override
    public void setElevation(float elevation) {
        this.elevation = elevation;
        fab.setElevation(elevation);
    }

    /**
     * Setter for size attribute.
     * @param size size of the FAB
     */
    @Override
    public void setSize(int size) {
        // Size is only stored; radius and border width report it unchanged.
        this.size = size;
    }

    /**
     * Set the background drawable.
     *
     * @param drawable
     */
    @Override
    public void setBackground(Drawable drawable) {
        fab.setBackgroundInternal(drawable);
    }

    /**
     * Getter for Z axis translation.
     *
     * @return zTranslation
     */
    @Override
    public float getTranslationZ() {
        // The view's own elevation provides depth, so no extra Z translation is added.
        return 0;
    }

    /**
     * Set the color of the Fab.
     *
     * @param color Color of the Fab represented by an {@code int}
     */
    @Override
    public void setColor(int color) {
        // The same color returns early, so the backdrop is not tinted again. A first call with 0
        // matches the initial field and does nothing.
        if (color != this.color) {
            this.color = color;
            final Drawable drawable;

            // Light colors get the darkening drawable, dark colors the lightening one.
            if (ColorUtils.isLight(color)) {
                drawable = darkenDrawable;
            } else {
                drawable = lightenDrawable;
            }

            // Only a LayerDrawable is applied, so any other drawable leaves the current background
            // in place.
            if (drawable != null && drawable instanceof LayerDrawable) {
                final LayerDrawable layerDrawable = (LayerDrawable) drawable;
                final Drawable tintableBackdrop = layerDrawable.findDrawableByLayerId(R.id.backdrop);

                if (tintableBackdrop != null) {
                    // mutate keeps the tint from reaching other drawables that share this
                    // resource's state.
                    tintableBackdrop.mutate().setTint(color);
                }
                fab.setBackground(drawable);
            }
            fab.invalidate();
        }
    }

    /**
     * Getter for size
     *
     * @return size
     */
    @Override
    public int getSize() {
        return size;
    }

    /**
     * Getter for color
     *
     * @return color
     */
    @Override
    public int getColor() {
        return color;
    }

    /**
     * Getter for radius
     *
     * @return radius
     */
    @Override
    public float getRadius() {
        return size;
    }

    /**
     * Getter for border width
     *
     * @return borderWidth
     */
    @Override
    public float getBorderWidth() {
        return size;
    }
}
