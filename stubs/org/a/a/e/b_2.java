// Stand-in for joda-time's format.DateTimeFormatter under its obfuscated name org.a.a.e.b_2: a thin
// wrapper that hands on to org.joda.time.format.DateTimeFormatter.
package org.a.a.e;

import org.joda.time.format.DateTimeFormatter;

public final class b_2 {
    private final DateTimeFormatter formatter;

    b_2(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    /** print(instant), in the instant's own zone. */
    public String a(org.a.a.b_2 instant) {
        return formatter.withZone(instant.k()).print(instant.c());
    }

    /** parseDateTime(text). */
    public org.a.a.b_2 d(String text) {
        return new org.a.a.b_2(formatter.parseDateTime(text));
    }
}
