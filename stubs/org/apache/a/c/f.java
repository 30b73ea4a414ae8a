// Stand-in for commons-lang3's StringUtils under its obfuscated name org.apache.a.c.f; hands on to
// org.apache.commons.lang3.StringUtils.
package org.apache.a.c;

import org.apache.commons.lang3.StringUtils;

public final class f {
    private f() {
    }

    /** capitalize. */
    public static String a(String text) {
        return StringUtils.capitalize(text);
    }
}
