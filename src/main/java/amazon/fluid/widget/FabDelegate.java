package amazon.fluid.widget;

import android.graphics.drawable.Drawable;

/**
 * Interface for methods which access attributes specific to FabDelegate implementations.
 */
interface FabDelegate {

    /**
     * Getter for Z axis translation.
     * @return zTranslation
     */
    float getTranslationZ();

    /**
     * Set the color of the Fab.
     * @param color Color of the Fab represented by an {@code int}
     */
    void setColor(int color);

    /**
     * Getter for color of Fab.
     * @return color
     */
    int getColor();

    /**
     * Setter for size of the Fab.
     * @param size Size of the FAB.
     */
    void setSize(int size);

    /**
     * Getter for size of Fab.
     * @return size
     */
    int getSize();

    /**
     * Getter for radius of Fab model.
     * @return radius.
     */
    float getRadius();

    /**
     * Getter for border width of Fab model.
     * @return borderWidth
     */
    float getBorderWidth();

    /**
     * Setter for Elevation attribute.
     * @param elevation
     */
    void setElevation(float elevation);

    /**
     * Getter for Elevation attribute.
     * @return elevation
     */
    float getElevation();

    /**
     * Set the background drawable.
     * @param drawable
     */
    void setBackground(Drawable drawable);
}
