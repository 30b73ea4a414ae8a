package amazon.fluid.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Draws the shadow, fill and icon through one ShadowDrawable installed as the fab's background.
 */
class LegacyFabDelegate implements FabDelegate {

    private int size;
    private int color = Color.WHITE;
    private float elevation;
    private FloatingActionButton fab;
    private ShadowDrawable shadowDrawable;

    public LegacyFabDelegate (FloatingActionButton fab) {
        this.fab = fab;
        // Starts with a white fill and zero sizes until setColor and setSize are called.
        shadowDrawable = new ShadowDrawable(this.fab.getResources(), Color.WHITE, 0, 0);
        this.fab.setBackgroundDrawable(shadowDrawable);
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
        // Equal values return early to avoid an invalidate. Since the field starts at 0, a first
        // call with 0 never reaches the drawable.
        if (elevation != this.elevation) {
            this.elevation = elevation;
            shadowDrawable.setElevation(elevation);
            fab.invalidate();
        }
    }

    /**
     * Setter for size attribute.
     * @param size size of the FAB
     */
    @Override
    public void setSize(int size) {
        if (size != this.size) {
            this.size = size;
            // Content size is half the fab size with integer division, e.g. 56 gives 28 and 57
            // also gives 28.
            shadowDrawable.setContentSize(size / 2);
            fab.invalidate();
        }
    }

    /**
     * Set the background drawable.
     *
     * @param drawable
     */
    @Override
    public void setBackground(Drawable drawable) {
        // The drawable becomes the icon inside the shadow drawable, not the view's background.
        shadowDrawable.setIcon(drawable);
    }

    /**
     * Getter for Z axis translation.
     *
     * @return zTranslation
     */
    @Override
    public float getTranslationZ() {
        // Elevation is drawn as a shadow here, so it is also reported as the Z translation.
        return elevation;
    }

    /**
     * Set the color of the Fab.
     *
     * @param color Color of the Fab represented by an {@code int}
     */
    @Override
    public void setColor(int color) {
        if (color != this.color) {
            this.color = color;
            shadowDrawable.setFillColor(color);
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
     * Getter for radius of fab model
     *
     * @return radius
     */
    @Override
    public float getRadius() {
        return shadowDrawable.getMinimumSize();
    }

    /**
     * Getter for border width for fab model
     *
     * @return borderWidth
     */
    @Override
    public float getBorderWidth() {
        return shadowDrawable.getIntrinsicSize();
    }
}
