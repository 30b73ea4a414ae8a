// Stand-in for commons-lang3's LocaleUtils under its obfuscated name org.apache.a.c.d; hands on to
// org.apache.commons.lang3.LocaleUtils.
package org.apache.a.c;

import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;

public final class d {
    private d() {
    }

    /** toLocale. */
    public static Locale a(String text) {
        return LocaleUtils.toLocale(text);
    }

    /** isAvailableLocale. */
    public static boolean a(Locale locale) {
        return LocaleUtils.isAvailableLocale(locale);
    }
}
