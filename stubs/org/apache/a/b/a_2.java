// Stand-in for commons-lang3's StringUtils under its obfuscated name org.apache.a.b.a_2; hands on to
// org.apache.commons.lang3.StringUtils.
package org.apache.a.b;

import org.apache.commons.lang3.StringUtils;

public final class a_2 {
    private a_2() {
    }

    /** isEmpty. */
    public static boolean a(CharSequence text) {
        return StringUtils.isEmpty(text);
    }

    /** isBlank. */
    public static boolean b(CharSequence text) {
        return StringUtils.isBlank(text);
    }

    /** capitalize. */
    public static String c(String text) {
        return StringUtils.capitalize(text);
    }
}
