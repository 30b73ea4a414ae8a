/*
 * Classifies an ARGB color as light or dark by weighting its red, green and blue channels and
 * comparing the sum with a fixed threshold.
 */
package amazon.fluid.widget;

import android.graphics.Color;

final class ColorUtils {
    private interface Constants {
        float LUMINANCE_THRESHOLD = 25f;

        float RED_FACTOR   = 0.3f;
        float GREEN_FACTOR = 0.59f;
        float BLUE_FACTOR  = 0.11f;
    }

    public static float luminance(int color) {
        return Constants.RED_FACTOR * Color.red(color) + Constants.GREEN_FACTOR * Color.green(color)
                + Constants.BLUE_FACTOR * Color.blue(color);
    }

    public static boolean isLight(int color) {
        // Alpha is ignored; pure blue (0,0,255) scores 28.05, above 25, so it counts as light.
        return luminance(color) > Constants.LUMINANCE_THRESHOLD;
    }
}
