// Stand-in for joda-time's format.ISODateTimeFormat under its obfuscated name org.a.a.e.j; hands on
// to org.joda.time.format.ISODateTimeFormat.
package org.a.a.e;

import org.joda.time.format.ISODateTimeFormat;

public final class j {
    private j() {
    }

    /** dateTimeParser(): parses an ISO date or date-time. */
    public static b_2 c() {
        return new b_2(ISODateTimeFormat.dateTimeParser());
    }
}
