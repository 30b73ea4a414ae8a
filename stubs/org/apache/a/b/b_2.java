// Stand-in for commons-lang3's Validate under its obfuscated name org.apache.a.b.b_2; hands on to
// org.apache.commons.lang3.Validate.
package org.apache.a.b;

import org.apache.commons.lang3.Validate;

public final class b_2 {
    private b_2() {
    }

    /** isTrue. */
    public static void a(boolean expression) {
        Validate.isTrue(expression);
    }
}
