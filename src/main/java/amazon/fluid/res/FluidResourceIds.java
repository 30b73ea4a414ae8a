package amazon.fluid.res;

import amazon.fluid.R;

/**
 * Resource ids of the widget library, by type. The values are those aapt gives in {@link R}.
 */
public final class FluidResourceIds {

    private FluidResourceIds() {
    }

    public static final class AttrIds {
        public static final int f_blendedLayersImageViewStyle = R.attr.f_blendedLayersImageViewStyle;
    }

    public static final class StyleableIds {
        public static final int[] BlendedLayersImageView = R.styleable.BlendedLayersImageView;
        public static final int BlendedLayersImageView_f_alwaysShowIllustrationBitmap = R.styleable.BlendedLayersImageView_f_alwaysShowIllustrationBitmap;
        public static final int BlendedLayersImageView_f_appearAnimationEnabled = R.styleable.BlendedLayersImageView_f_appearAnimationEnabled;
        public static final int BlendedLayersImageView_f_baseLayerColor = R.styleable.BlendedLayersImageView_f_baseLayerColor;
        public static final int BlendedLayersImageView_f_illustrationBitmap = R.styleable.BlendedLayersImageView_f_illustrationBitmap;
        public static final int BlendedLayersImageView_f_noiseLayerAlpha = R.styleable.BlendedLayersImageView_f_noiseLayerAlpha;
        public static final int BlendedLayersImageView_f_noiseLayerBitmap = R.styleable.BlendedLayersImageView_f_noiseLayerBitmap;
        public static final int BlendedLayersImageView_f_shadowLayerAlpha = R.styleable.BlendedLayersImageView_f_shadowLayerAlpha;
        public static final int BlendedLayersImageView_f_shadowLayerBitmap = R.styleable.BlendedLayersImageView_f_shadowLayerBitmap;
    }

    public static final class DrawableIds {
        public static final int blended_layers_fit_start_gradient = R.drawable.blended_layers_fit_start_gradient;
        public static final int blended_layers_noise = R.drawable.blended_layers_noise;
        public static final int blended_layers_shadow = R.drawable.blended_layers_shadow;
    }

    public static final class IntegerIds {
        public static final int f_motion_incoming_background_duration = R.integer.f_motion_incoming_background_duration;
    }

    public static final class StyleIds {
        public static final int Theme_Fluid_Dark = R.style.Theme_Fluid_Dark;
    }
}
