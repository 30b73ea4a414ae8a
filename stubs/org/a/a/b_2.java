// Stand-in for joda-time's DateTime under its obfuscated name org.a.a.b_2: a thin wrapper (DateTime
// is final) that hands every call on to org.joda.time.DateTime.
package org.a.a;

import java.util.Date;

import org.joda.time.DateTime;

public final class b_2 {
    final DateTime dateTime;

    public b_2(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public b_2(Date date) {
        this(new DateTime(date));
    }

    public static b_2 a(String text) {
        return new b_2(DateTime.parse(text));
    }

    public static b_2 a() {
        return new b_2(DateTime.now());
    }

    public static b_2 a(f_2 zone) {
        return new b_2(DateTime.now(zone.zone));
    }

    public long c() {
        return dateTime.getMillis();
    }

    public boolean l() {
        return dateTime.isAfterNow();
    }

    public b_2 c(f_2 zone) {
        return new b_2(dateTime.withZone(zone.zone));
    }

    public b_2 b(f_2 zone) {
        return new b_2(dateTime.toDateTime(zone.zone));
    }

    public b_2 a(n time) {
        return new b_2(dateTime.withTime(time.localTime));
    }

    public m n_() {
        return new m(dateTime.toLocalDateTime());
    }

    public b_2 c(int millis) {
        return new b_2(dateTime.plusMillis(millis));
    }

    public int j() {
        return dateTime.getDayOfWeek();
    }

    public b_2 d(int dayOfWeek) {
        return new b_2(dateTime.withDayOfWeek(dayOfWeek));
    }

    public boolean a(b_2 other) {
        return dateTime.isBefore(other.dateTime);
    }

    public b_2 b(int days) {
        return new b_2(dateTime.plusDays(days));
    }

    public b_2 a(int weeks) {
        return new b_2(dateTime.plusWeeks(weeks));
    }

    public f_2 k() {
        return new f_2(dateTime.getZone());
    }

    public b_2 a(int hour, int minute, int second, int millis) {
        return new b_2(dateTime.withTime(hour, minute, second, millis));
    }

    public b_2 e(int hour) {
        return new b_2(dateTime.withHourOfDay(hour));
    }

    public b_2 f(int minute) {
        return new b_2(dateTime.withMinuteOfHour(minute));
    }

    public b_2 g(int second) {
        return new b_2(dateTime.withSecondOfMinute(second));
    }

    public b_2 h(int millis) {
        return new b_2(dateTime.withMillisOfSecond(millis));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof b_2 && dateTime.equals(((b_2) other).dateTime);
    }

    @Override
    public int hashCode() {
        return dateTime.hashCode();
    }

    @Override
    public String toString() {
        return dateTime.toString();
    }
}
