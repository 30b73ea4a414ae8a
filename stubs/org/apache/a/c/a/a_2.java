// Stand-in for commons-lang3's builder.ReflectionToStringBuilder under its obfuscated name
// org.apache.a.c.a.a_2; hands on to org.apache.commons.lang3.builder.ReflectionToStringBuilder.
package org.apache.a.c.a;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public final class a_2 {
    private a_2() {
    }

    /** toStringExclude. */
    public static String a(Object object, String... excludeFieldNames) {
        return ReflectionToStringBuilder.toStringExclude(object, excludeFieldNames);
    }
}
