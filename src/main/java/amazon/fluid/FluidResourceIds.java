/*
 * Mirrors selected ids from the library's generated R class, grouped by resource type into nested
 * classes, so callers read them through one class. Each constant holds the same value as its R
 * field.
 */
package amazon.fluid;

import amazon.fluid.R;

/**
 * Resource ids of the widget library, by type. The values are those aapt gives in {@link R}.
 */
public final class FluidResourceIds {

    /**
     * Private: the class only groups constants and is never instantiated.
     */
    private FluidResourceIds() {
    }

    public static final class attrs {
        public static final int f_downloadedToggleStyle = R.attr.f_downloadedToggleStyle;
        public static final int f_floatingActionButtonStyle = R.attr.f_floatingActionButtonStyle;
    }

    /**
     * f_downloaded_toggle_all appears both here and in layouts. The view id and the layout id are
     * separate resources with different values.
     */
    public static final class ids {
        public static final int f_downloaded_toggle_all = R.id.f_downloaded_toggle_all;
        public static final int f_downloaded_toggle_downloaded = R.id.f_downloaded_toggle_downloaded;
    }

    /**
     * Holds the resource id, not the number; read the value with Resources.getInteger.
     */
    public static final class integers {
        public static final int f_fab_disabled_alpha = R.integer.f_fab_disabled_alpha;
    }

    public static final class layouts {
        public static final int f_downloaded_toggle_all = R.layout.f_downloaded_toggle_all;
        public static final int f_downloaded_toggle_downloaded = R.layout.f_downloaded_toggle_downloaded;
    }

    public static final class strings {
        public static final int f_floating_action_button_default_content_description = R.string.f_floating_action_button_default_content_description;
    }

    /**
     * The int[] is the attribute set to pass to obtainStyledAttributes. Each int below is an index
     * into the TypedArray that call returns, not an attribute id.
     */
    public static final class styleables {
        public static final int[] f_FloatingActionButton = R.styleable.f_FloatingActionButton;
        /**
         * The android_ prefix marks the platform attribute android:enabled within that set.
         */
        public static final int f_FloatingActionButton_android_enabled = R.styleable.f_FloatingActionButton_android_enabled;
        public static final int f_FloatingActionButton_android_icon = R.styleable.f_FloatingActionButton_android_icon;
        public static final int f_FloatingActionButton_f_circleColor = R.styleable.f_FloatingActionButton_f_circleColor;
        public static final int f_FloatingActionButton_f_diameter = R.styleable.f_FloatingActionButton_f_diameter;
        public static final int f_FloatingActionButton_f_fabElevation = R.styleable.f_FloatingActionButton_f_fabElevation;
        public static final int f_FloatingActionButton_f_iconHeight = R.styleable.f_FloatingActionButton_f_iconHeight;
        public static final int f_FloatingActionButton_f_iconWidth = R.styleable.f_FloatingActionButton_f_iconWidth;
    }
}
