/*
 * Mirrors a larger set of ids from the widget library's R class, grouped by resource type into
 * nested classes named AnimatorIds, AttrIds and so on, plus two lowercase groups, id and layout.
 * Every constant copies its R field, so its value is whatever aapt assigned. The class shares its
 * simple name with the FluidResourceIds classes in amazon.fluid and amazon.fluid.resources, so
 * code that uses more than one must qualify them by package.
 */
package amazon.fluid.res;

import amazon.fluid.R;

/**
 * Resource ids of the widget library, by type. The values are those aapt gives in {@link R}.
 */
public final class FluidResourceIds {

    /**
     * Private, so this holder is never instantiated; only its nested constants are used.
     */
    private FluidResourceIds() {
    }

    /**
     * Animator resource ids, to be loaded with AnimatorInflater.loadAnimator rather than used as
     * animators themselves.
     */
    public static final class AnimatorIds {
        public static final int f_elevated_button_press_down = R.animator.f_elevated_button_press_down;
        public static final int f_elevated_button_press_up = R.animator.f_elevated_button_press_up;
    }

    /**
     * Theme attribute ids. Each names an attribute whose value a theme supplies, so resolve it
     * through the theme or pass it as a default style attribute.
     */
    public static final class AttrIds {
        /**
         * Read from the library's R rather than android.R.attr, so it is not interchangeable with
         * android.R.attr.colorControlNormal.
         */
        public static final int colorControlNormal = R.attr.colorControlNormal;
        public static final int f_blendedLayersImageViewStyle = R.attr.f_blendedLayersImageViewStyle;
        public static final int f_circleOnLineIndicatorStyle = R.attr.f_circleOnLineIndicatorStyle;
        public static final int f_circleShadowFrameStyle = R.attr.f_circleShadowFrameStyle;
        public static final int f_panelImageButtonStyle = R.attr.f_panelImageButtonStyle;
        public static final int f_progressBarMediaControllerStyle = R.attr.f_progressBarMediaControllerStyle;
        public static final int f_seekBarMediaControllerStyle = R.attr.f_seekBarMediaControllerStyle;
    }

    /**
     * Dimension resource ids. Read the size through Resources.getDimension or
     * getDimensionPixelSize, which apply the screen density.
     */
    public static final class DimenIds {
        public static final int f_panel_button_elevation = R.dimen.f_panel_button_elevation;
        public static final int f_slider_tickmark_height = R.dimen.f_slider_tickmark_height;
        public static final int f_slider_tickmark_width = R.dimen.f_slider_tickmark_width;
    }

    /**
     * Drawable resource ids, to be loaded with a Context or Resources getDrawable call.
     */
    public static final class DrawableIds {
        public static final int blended_layers_fit_start_gradient = R.drawable.blended_layers_fit_start_gradient;
        public static final int blended_layers_noise = R.drawable.blended_layers_noise;
        public static final int blended_layers_shadow = R.drawable.blended_layers_shadow;
        public static final int f_slider_tickmark = R.drawable.f_slider_tickmark;
    }

    /**
     * Id of an integer resource; Resources.getInteger returns the number it holds.
     */
    public static final class IntegerIds {
        public static final int f_motion_incoming_background_duration = R.integer.f_motion_incoming_background_duration;
    }

    /**
     * Layout id for LayoutInflater.inflate.
     */
    public static final class LayoutIds {
        public static final int f_preference_radiobutton = R.layout.f_preference_radiobutton;
    }

    /**
     * Style id. Theme_Fluid_Dark is also mirrored in amazon.fluid.resources, and both read
     * R.style.Theme_Fluid_Dark, so they hold the same value.
     */
    public static final class StyleIds {
        public static final int Theme_Fluid_Dark = R.style.Theme_Fluid_Dark;
    }

    /**
     * Styleable groups. Each int[] is the attribute set to pass to obtainStyledAttributes, and
     * each int named Group_attr is the index of that attribute in the TypedArray the call returns.
     */
    public static final class StyleableIds {
        /**
         * Pass this array together with the BlendedLayersImageView_ indices that follow. An index
         * only means something against a TypedArray built from its own group's array.
         */
        public static final int[] BlendedLayersImageView = R.styleable.BlendedLayersImageView;
        /**
         * Position of f_alwaysShowIllustrationBitmap within the BlendedLayersImageView set, used
         * as the index argument of a TypedArray getter.
         */
        public static final int BlendedLayersImageView_f_alwaysShowIllustrationBitmap = R.styleable.BlendedLayersImageView_f_alwaysShowIllustrationBitmap;
        public static final int BlendedLayersImageView_f_appearAnimationEnabled = R.styleable.BlendedLayersImageView_f_appearAnimationEnabled;
        public static final int BlendedLayersImageView_f_baseLayerColor = R.styleable.BlendedLayersImageView_f_baseLayerColor;
        public static final int BlendedLayersImageView_f_illustrationBitmap = R.styleable.BlendedLayersImageView_f_illustrationBitmap;
        public static final int BlendedLayersImageView_f_noiseLayerAlpha = R.styleable.BlendedLayersImageView_f_noiseLayerAlpha;
        public static final int BlendedLayersImageView_f_noiseLayerBitmap = R.styleable.BlendedLayersImageView_f_noiseLayerBitmap;
        public static final int BlendedLayersImageView_f_shadowLayerAlpha = R.styleable.BlendedLayersImageView_f_shadowLayerAlpha;
        public static final int BlendedLayersImageView_f_shadowLayerBitmap = R.styleable.BlendedLayersImageView_f_shadowLayerBitmap;
        /**
         * The attribute names in this group have no f_ prefix; the index constants follow R's
         * Group_attribute naming.
         */
        public static final int[] CircleOnLineIndicator = R.styleable.CircleOnLineIndicator;
        /**
         * Index of barColor. CircleOnLineIndicator_barColorAlpha is a separate attribute with its
         * own index.
         */
        public static final int CircleOnLineIndicator_barColor = R.styleable.CircleOnLineIndicator_barColor;
        public static final int CircleOnLineIndicator_barColorAlpha = R.styleable.CircleOnLineIndicator_barColorAlpha;
        public static final int CircleOnLineIndicator_barRadius = R.styleable.CircleOnLineIndicator_barRadius;
        public static final int CircleOnLineIndicator_barWidth = R.styleable.CircleOnLineIndicator_barWidth;
        public static final int CircleOnLineIndicator_indicatorColor = R.styleable.CircleOnLineIndicator_indicatorColor;
        public static final int CircleOnLineIndicator_indicatorWidth = R.styleable.CircleOnLineIndicator_indicatorWidth;
        /**
         * Group with a single attribute, whose index constant follows.
         */
        public static final int[] CircleShadowFrame = R.styleable.CircleShadowFrame;
        public static final int CircleShadowFrame_f_shadowCircleInset = R.styleable.CircleShadowFrame_f_shadowCircleInset;
        public static final int[] PanelImageButton = R.styleable.PanelImageButton;
        public static final int PanelImageButton_f_gradientColor = R.styleable.PanelImageButton_f_gradientColor;
        public static final int PanelImageButton_f_gradientLevel = R.styleable.PanelImageButton_f_gradientLevel;
        /**
         * RingProgressBar and RingSeekBar list many of the same attribute names, but each index
         * belongs to its own group's array. RingSeekBar also has radialThumbOffset, so positions
         * can differ between the two groups and must not be mixed.
         */
        public static final int[] RingProgressBar = R.styleable.RingProgressBar;
        /**
         * Index of autoscale_radius in RingProgressBar's TypedArray, for use with the getter that
         * matches the attribute's format.
         */
        public static final int RingProgressBar_autoscale_radius = R.styleable.RingProgressBar_autoscale_radius;
        public static final int RingProgressBar_background_alpha = R.styleable.RingProgressBar_background_alpha;
        public static final int RingProgressBar_background_color = R.styleable.RingProgressBar_background_color;
        public static final int RingProgressBar_background_thickness = R.styleable.RingProgressBar_background_thickness;
        public static final int RingProgressBar_end_angle_deg = R.styleable.RingProgressBar_end_angle_deg;
        public static final int RingProgressBar_indeterminate_duration = R.styleable.RingProgressBar_indeterminate_duration;
        public static final int RingProgressBar_indeterminate_sign_of_life = R.styleable.RingProgressBar_indeterminate_sign_of_life;
        public static final int RingProgressBar_indeterminate_thickness = R.styleable.RingProgressBar_indeterminate_thickness;
        public static final int RingProgressBar_orientation_angle_deg = R.styleable.RingProgressBar_orientation_angle_deg;
        public static final int RingProgressBar_progress_alpha = R.styleable.RingProgressBar_progress_alpha;
        public static final int RingProgressBar_progress_color = R.styleable.RingProgressBar_progress_color;
        public static final int RingProgressBar_ring_inner_radius = R.styleable.RingProgressBar_ring_inner_radius;
        public static final int RingProgressBar_ring_thickness = R.styleable.RingProgressBar_ring_thickness;
        public static final int RingProgressBar_secondary_progress_color = R.styleable.RingProgressBar_secondary_progress_color;
        public static final int RingProgressBar_start_angle_deg = R.styleable.RingProgressBar_start_angle_deg;
        public static final int RingProgressBar_tickmark_alpha = R.styleable.RingProgressBar_tickmark_alpha;
        public static final int RingProgressBar_tickmark_color = R.styleable.RingProgressBar_tickmark_color;
        public static final int RingProgressBar_tickmark_sweep = R.styleable.RingProgressBar_tickmark_sweep;
        public static final int RingProgressBar_tickmarks = R.styleable.RingProgressBar_tickmarks;
        /**
         * Same attribute names as RingProgressBar above, indexed against RingSeekBar's own array.
         */
        public static final int[] RingSeekBar = R.styleable.RingSeekBar;
        public static final int RingSeekBar_autoscale_radius = R.styleable.RingSeekBar_autoscale_radius;
        public static final int RingSeekBar_background_alpha = R.styleable.RingSeekBar_background_alpha;
        public static final int RingSeekBar_background_color = R.styleable.RingSeekBar_background_color;
        public static final int RingSeekBar_background_thickness = R.styleable.RingSeekBar_background_thickness;
        public static final int RingSeekBar_end_angle_deg = R.styleable.RingSeekBar_end_angle_deg;
        public static final int RingSeekBar_indeterminate_duration = R.styleable.RingSeekBar_indeterminate_duration;
        public static final int RingSeekBar_indeterminate_sign_of_life = R.styleable.RingSeekBar_indeterminate_sign_of_life;
        public static final int RingSeekBar_indeterminate_thickness = R.styleable.RingSeekBar_indeterminate_thickness;
        public static final int RingSeekBar_orientation_angle_deg = R.styleable.RingSeekBar_orientation_angle_deg;
        public static final int RingSeekBar_progress_alpha = R.styleable.RingSeekBar_progress_alpha;
        public static final int RingSeekBar_progress_color = R.styleable.RingSeekBar_progress_color;
        /**
         * radialThumbOffset appears only in this group, not in RingProgressBar.
         */
        public static final int RingSeekBar_radialThumbOffset = R.styleable.RingSeekBar_radialThumbOffset;
        public static final int RingSeekBar_ring_inner_radius = R.styleable.RingSeekBar_ring_inner_radius;
        public static final int RingSeekBar_ring_thickness = R.styleable.RingSeekBar_ring_thickness;
        public static final int RingSeekBar_secondary_progress_color = R.styleable.RingSeekBar_secondary_progress_color;
        public static final int RingSeekBar_start_angle_deg = R.styleable.RingSeekBar_start_angle_deg;
        public static final int RingSeekBar_tickmark_alpha = R.styleable.RingSeekBar_tickmark_alpha;
        public static final int RingSeekBar_tickmark_color = R.styleable.RingSeekBar_tickmark_color;
        public static final int RingSeekBar_tickmark_sweep = R.styleable.RingSeekBar_tickmark_sweep;
        public static final int RingSeekBar_tickmarks = R.styleable.RingSeekBar_tickmarks;
        /**
         * The index constants for this group's seven attributes follow.
         */
        public static final int[] SpeechHorizontalLayoutManager = R.styleable.SpeechHorizontalLayoutManager;
        public static final int SpeechHorizontalLayoutManager_fastScrollModeEnabled = R.styleable.SpeechHorizontalLayoutManager_fastScrollModeEnabled;
        public static final int SpeechHorizontalLayoutManager_modeTransitionScaleFactor = R.styleable.SpeechHorizontalLayoutManager_modeTransitionScaleFactor;
        public static final int SpeechHorizontalLayoutManager_singleItemScrollEnterTransition = R.styleable.SpeechHorizontalLayoutManager_singleItemScrollEnterTransition;
        public static final int SpeechHorizontalLayoutManager_singleItemScrollExitTransition = R.styleable.SpeechHorizontalLayoutManager_singleItemScrollExitTransition;
        public static final int SpeechHorizontalLayoutManager_swipeEnabled = R.styleable.SpeechHorizontalLayoutManager_swipeEnabled;
        public static final int SpeechHorizontalLayoutManager_swipeLeftTransition = R.styleable.SpeechHorizontalLayoutManager_swipeLeftTransition;
        public static final int SpeechHorizontalLayoutManager_swipeRightTransition = R.styleable.SpeechHorizontalLayoutManager_swipeRightTransition;
    }

    /**
     * Lowercase nested classes holding view ids for findViewById, named like R's own nested
     * classes rather than like the groups ending in Ids above.
     */
    public static final class id {
        public static final int f_edit_text = R.id.f_edit_text;
        public static final int f_nav_icon = R.id.f_nav_icon;
    }

    /**
     * Layout id for LayoutInflater.inflate. It sits in the lowercase layout class, while
     * f_preference_radiobutton sits in LayoutIds.
     */
    public static final class layout {
        public static final int f_activity_keyboard_proxy = R.layout.f_activity_keyboard_proxy;
    }
}
