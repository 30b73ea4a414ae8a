package amazon.fluid.resources;

import amazon.fluid.R;

/**
 * Resource ids of the widget library, by type. The values are those aapt gives in {@link R}.
 */
public final class FluidResourceIds {

    private FluidResourceIds() {
    }

    public static final class ResourceIds {
        public static final int Theme_Fluid_Backgrounds = R.style.Theme_Fluid_Backgrounds;
        public static final int Theme_Fluid_Dark = R.style.Theme_Fluid_Dark;
        public static final int Theme_Fluid_Light = R.style.Theme_Fluid_Light;
    }
}
