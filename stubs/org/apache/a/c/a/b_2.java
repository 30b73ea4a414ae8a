// Stand-in for commons-lang3's builder.ToStringBuilder under its obfuscated name org.apache.a.c.a.b_2;
// the real ToStringBuilder does the work.
package org.apache.a.c.a;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class b_2 extends ToStringBuilder {
    public b_2(Object object) {
        super(object);
    }

    /** append(fieldName, value). */
    public b_2 a(String fieldName, int value) {
        append(fieldName, value);
        return this;
    }
}
