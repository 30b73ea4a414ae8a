package com.amazon.tv.alexaalerts.timedevents;

import android.util.Log;
import android.view.View;

import com.amazon.databinding.CollectionDataProvider;

/**
 * Base Data Provider for providing buttons to Cloverleaf
 */
public abstract class AbstractRingingDataProvider extends CollectionDataProvider {

    private static final String TAG = "FTAA_AbstractRingingDat";

    /**
     * The only label this provider serves; Cloverleaf asks for it by name.
     */
    static final String BUTTON_PLACEHOLDER_VIEW = "Delighter.buttonsPlaceholder";

    private View mButtonsLayout;

    /**
     * Constructor
     *
     * @param buttonsLayout The View returned for the buttons placeholder
     */
    protected AbstractRingingDataProvider(final View buttonsLayout) {
        // The same view is returned for every matching request, whatever the position.
        mButtonsLayout = buttonsLayout;
    }

    /**
     * Returns the view for the given placeholder label.
     *
     * @param label    The label for the placeholder.
     * @param position The position for the placeholder.
     * @return The view, or null for an unknown label
     * @see com.amazon.databinding.CollectionDataProvider#getView(String, int[])
     */
    @Override
    public View getView(final String label, final int[] position) {
        // Constant-first comparison, so a null label logs and returns null instead of throwing.
        if (BUTTON_PLACEHOLDER_VIEW.equals(label)) {
            return mButtonsLayout;
        }
        Log.e(TAG, "Unknown key: " + label);
        return null;
    }
}
