package amazon.fluid;

import amazon.fluid.R;

/**
 * Resource ids of the widget library, by type. The values are those aapt gives in {@link R}.
 */
public final class FluidResources {

    private FluidResources() {
    }

    public static final class Attrs {
        public static final int f_rowStateContainerStyle = R.attr.f_rowStateContainerStyle;
    }

    public static final class Ids {
        public static final int f_primary_badge_container = R.id.f_primary_badge_container;
        public static final int f_row_image = R.id.f_row_image;
        public static final int f_secondary_badge_container = R.id.f_secondary_badge_container;
        public static final int f_tertiary_badge_container = R.id.f_tertiary_badge_container;
    }
}
