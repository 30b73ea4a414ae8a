package amazon.fluid;

import amazon.fluid.R;

/**
 * Resource ids of the widget library, by type. The values are those aapt gives in {@link R}.
 */
public final class LibraryResourceIds {

    private LibraryResourceIds() {
    }

    public static final class StringIds {
        public static final int f_multiple_focusable_select_option = R.string.f_multiple_focusable_select_option;
        public static final int f_multiple_focusable_select_row = R.string.f_multiple_focusable_select_row;
    }
}
