package amazon.util;

import java.util.Locale;

/**
 * Provides utilities complementary to {@link String}.
 */
public class StringFormatter {
    /**
     * Applies {@link String#format(String, Object...)} to this string.
     *
     * This method uses a Locale of Locale.ENGLISH.
     *
     * @param format A format string
     * @param args   The list of arguments passed to the formatter.
     */
    public static String format(final String format, final Object... args) {
        // A fixed locale keeps output independent of the device setting, e.g. "%.1f" of 1.5 gives
        // "1.5", never "1,5".
        return String.format(Locale.ENGLISH, format, args);
    }
}
