// Stand-in for joda-time's DateTimeZone under its obfuscated name org.a.a.f_2: a DateTimeZone (the
// code passes it where one is declared) that hands every call on to the real zone it wraps.
package org.a.a;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;

public final class f_2 extends DateTimeZone {
    public static final f_2 a = new f_2(DateTimeZone.UTC);

    final DateTimeZone zone;

    f_2(DateTimeZone zone) {
        super(zone.getID());
        this.zone = zone;
    }

    public static f_2 a() {
        return new f_2(DateTimeZone.getDefault());
    }

    public static f_2 a(String id) {
        return new f_2(DateTimeZone.forID(id));
    }

    public static f_2 a(TimeZone timeZone) {
        return new f_2(DateTimeZone.forTimeZone(timeZone));
    }

    public String e() {
        return getID();
    }

    @Override
    public String getNameKey(long instant) {
        return zone.getNameKey(instant);
    }

    @Override
    public int getOffset(long instant) {
        return zone.getOffset(instant);
    }

    @Override
    public int getStandardOffset(long instant) {
        return zone.getStandardOffset(instant);
    }

    @Override
    public boolean isFixed() {
        return zone.isFixed();
    }

    @Override
    public long nextTransition(long instant) {
        return zone.nextTransition(instant);
    }

    @Override
    public long previousTransition(long instant) {
        return zone.previousTransition(instant);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof f_2 && zone.equals(((f_2) other).zone);
    }

    @Override
    public int hashCode() {
        return zone.hashCode();
    }
}
