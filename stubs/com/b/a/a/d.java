// Stand-in for guava's base.Objects under its obfuscated name com.b.a.a.d; hands on to
// com.google.common.base.Objects.
package com.b.a.a;

import com.google.common.base.Objects;

public final class d {
    private d() {
    }

    /** equal. */
    public static boolean a(Object first, Object second) {
        return Objects.equal(first, second);
    }
}
