// Stand-in for joda-time's format.DateTimeFormat under its obfuscated name org.a.a.e.a_2; hands on to
// org.joda.time.format.DateTimeFormat.
package org.a.a.e;

import org.joda.time.format.DateTimeFormat;

public final class a_2 {
    private a_2() {
    }

    public static b_2 a(String pattern) {
        return new b_2(DateTimeFormat.forPattern(pattern));
    }
}
