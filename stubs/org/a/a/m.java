// Stand-in for joda-time's LocalDateTime under its obfuscated name org.a.a.m: a thin wrapper
// (LocalDateTime is final) that hands every call on to org.joda.time.LocalDateTime.
package org.a.a;

import org.joda.time.IllegalInstantException;
import org.joda.time.LocalDateTime;

public final class m {
    final LocalDateTime localDateTime;

    m(LocalDateTime localDateTime) {
        this.localDateTime = localDateTime;
    }

    public n e() {
        return new n(localDateTime.toLocalTime());
    }

    public m c(int days) {
        return new m(localDateTime.plusDays(days));
    }

    public m b(int millis) {
        return new m(localDateTime.plusMillis(millis));
    }

    /** toDateTime(); a local time in a DST gap throws {@link j}. */
    public b_2 d() {
        try {
            return new b_2(localDateTime.toDateTime());
        } catch (IllegalInstantException e) {
            throw new j(e.getMessage());
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof m && localDateTime.equals(((m) other).localDateTime);
    }

    @Override
    public int hashCode() {
        return localDateTime.hashCode();
    }

    @Override
    public String toString() {
        return localDateTime.toString();
    }
}
