// Stand-in for joda-time's LocalTime under its obfuscated name org.a.a.n: a thin wrapper (LocalTime
// is final) that hands every call on to org.joda.time.LocalTime.
package org.a.a;

import org.joda.time.LocalTime;

public final class n {
    final LocalTime localTime;

    n(LocalTime localTime) {
        this.localTime = localTime;
    }

    public n(String text) {
        this(new LocalTime(text));
    }

    public n(long millis, f_2 zone) {
        this(new LocalTime(millis, zone.zone));
    }

    public static n a(String text) {
        return new n(LocalTime.parse(text));
    }

    public int d() {
        return localTime.getHourOfDay();
    }

    public int e() {
        return localTime.getMinuteOfHour();
    }

    public int f() {
        return localTime.getSecondOfMinute();
    }

    public int g() {
        return localTime.getMillisOfSecond();
    }

    public boolean b(n other) {
        return localTime.isAfter(other.localTime);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof n && localTime.equals(((n) other).localTime);
    }

    @Override
    public int hashCode() {
        return localTime.hashCode();
    }

    @Override
    public String toString() {
        return localTime.toString();
    }
}
