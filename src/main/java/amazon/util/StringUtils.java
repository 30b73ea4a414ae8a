package amazon.util;

import android.text.TextUtils;

/**
 * Convenience methods for string processing
 */
public class StringUtils {
    /**
     * Returns {@code true} if the specified string is null or empty.
     */
    public static boolean isNullOrEmpty(final String s) {
        // Null and "" both return true; a string of spaces returns false.
        return TextUtils.isEmpty(s) || s == null;
    }
}
