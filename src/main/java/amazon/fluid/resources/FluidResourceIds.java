/*
 * Mirrors another set of the widget library's R ids by resource type: animators, arrays,
 * attributes, an integer, styles and the ShadowFrame styleable. Each constant takes its R field's
 * value. The class shares its simple name with the holders in amazon.fluid and amazon.fluid.res.
 */
package amazon.fluid.resources;

import amazon.fluid.R;

/**
 * Resource ids of the widget library, by type. The values are those aapt gives in {@link R}.
 */
public final class FluidResourceIds {

    /**
     * Private: this class holds constants only and has no instances.
     */
    private FluidResourceIds() {
    }

    /**
     * Ids for AnimatorInflater.loadAnimator; each name is its own animator resource with its own
     * id.
     */
    public static final class AnimatorIds {
        public static final int f_animator_incoming_chrome = R.animator.f_animator_incoming_chrome;
        public static final int f_animator_incoming_item_from_bottom = R.animator.f_animator_incoming_item_from_bottom;
        public static final int f_animator_incoming_item_from_left = R.animator.f_animator_incoming_item_from_left;
        public static final int f_animator_incoming_item_from_right = R.animator.f_animator_incoming_item_from_right;
        public static final int f_animator_incoming_separator_horizontal = R.animator.f_animator_incoming_separator_horizontal;
        public static final int f_animator_incoming_separator_vertical = R.animator.f_animator_incoming_separator_vertical;
        public static final int f_animator_incoming_title = R.animator.f_animator_incoming_title;
        public static final int f_horizontal_list_image_press_down = R.animator.f_horizontal_list_image_press_down;
        public static final int f_horizontal_list_image_press_up = R.animator.f_horizontal_list_image_press_up;
        public static final int f_horizontal_list_shadow_press_down = R.animator.f_horizontal_list_shadow_press_down;
        public static final int f_horizontal_list_shadow_press_up = R.animator.f_horizontal_list_shadow_press_up;
    }

    /**
     * Ids of array resources, read through Resources.obtainTypedArray or getIntArray; the id is
     * not the array itself.
     */
    public static final class ArrayIds {
        public static final int f_motion_incoming_chrome_delays = R.array.f_motion_incoming_chrome_delays;
        public static final int f_motion_incoming_chrome_durations = R.array.f_motion_incoming_chrome_durations;
        public static final int f_motion_ss_incoming_item_delays = R.array.f_motion_ss_incoming_item_delays;
        public static final int f_motion_ss_incoming_item_durations = R.array.f_motion_ss_incoming_item_durations;
    }

    /**
     * Attribute ids from the library's R. Each name is its own resource, so no two of these share
     * a value.
     */
    public static final class AttrIds {
        public static final int f_shadowFrameStyle = R.attr.f_shadowFrameStyle;
        public static final int state_karaoke = R.attr.state_karaoke;
        public static final int state_karaoke_inactive = R.attr.state_karaoke_inactive;
        public static final int state_unavailable = R.attr.state_unavailable;
    }

    /**
     * Id of an integer resource, read with Resources.getInteger.
     */
    public static final class IntegerIds {
        public static final int f_motion_ss_max_stagger_levels = R.integer.f_motion_ss_max_stagger_levels;
    }

    /**
     * Despite the class name, these are R.style theme ids, for setTheme or a ContextThemeWrapper.
     * Theme_Fluid_Dark equals the StyleIds constant in amazon.fluid.res.
     */
    public static final class ResourceIds {
        public static final int Theme_Fluid_Backgrounds = R.style.Theme_Fluid_Backgrounds;
        public static final int Theme_Fluid_Dark = R.style.Theme_Fluid_Dark;
        public static final int Theme_Fluid_Light = R.style.Theme_Fluid_Light;
    }

    /**
     * ShadowFrame is the attribute array for obtainStyledAttributes, and each ShadowFrame_ int is
     * that attribute's index in the returned TypedArray.
     */
    public static final class StyleableIds {
        public static final int[] ShadowFrame = R.styleable.ShadowFrame;
        public static final int ShadowFrame_f_childPressDownAnimator = R.styleable.ShadowFrame_f_childPressDownAnimator;
        public static final int ShadowFrame_f_childPressUpAnimator = R.styleable.ShadowFrame_f_childPressUpAnimator;
        public static final int ShadowFrame_f_enablePressAnimation = R.styleable.ShadowFrame_f_enablePressAnimation;
        /**
         * This is only an index. The alpha value comes from a TypedArray getter at this position,
         * with a fallback for when the attribute is unset.
         */
        public static final int ShadowFrame_f_shadowAlpha = R.styleable.ShadowFrame_f_shadowAlpha;
        public static final int ShadowFrame_f_shadowBlurRadius = R.styleable.ShadowFrame_f_shadowBlurRadius;
        public static final int ShadowFrame_f_shadowColor = R.styleable.ShadowFrame_f_shadowColor;
        public static final int ShadowFrame_f_shadowMaxSize = R.styleable.ShadowFrame_f_shadowMaxSize;
        public static final int ShadowFrame_f_shadowOffsetX = R.styleable.ShadowFrame_f_shadowOffsetX;
        public static final int ShadowFrame_f_shadowOffsetY = R.styleable.ShadowFrame_f_shadowOffsetY;
        public static final int ShadowFrame_f_shadowPressDownAnimator = R.styleable.ShadowFrame_f_shadowPressDownAnimator;
        public static final int ShadowFrame_f_shadowPressUpAnimator = R.styleable.ShadowFrame_f_shadowPressUpAnimator;
        /**
         * Last index constant of the group. Adding an attribute to ShadowFrame regenerates R and
         * can shift every index, so use these names, never literal positions.
         */
        public static final int ShadowFrame_f_shadowScale = R.styleable.ShadowFrame_f_shadowScale;
    }
}
