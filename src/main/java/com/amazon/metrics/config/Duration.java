package com.amazon.metrics.config;

import java.util.concurrent.TimeUnit;

/**
 * Representation of a timespan. It provides conversion between different units
 * and display formatting.
 */
public class Duration {

    /**
     * Always held in milliseconds. Finer input is truncated, so 999 microseconds becomes 0.
     */
    private long millis = 0;

    /**
     * Creates a new representation of a timespan.
     *
     * @param duration duration value
     * @param unit     duration time unit
     */
    public Duration(long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException(
                    "duration can't be less than 0.");
        }
        if (unit == null) {
            throw new IllegalArgumentException("unit can't be null.");
        }

        // TimeUnit.toMillis saturates at Long.MAX_VALUE instead of overflowing.
        this.millis = unit.toMillis(duration);
    }

    /**
     * Duration from the duration object converted to given unit.
     *
     * @param unit time unit
     * @return duration converted to given unit for this object
     */
    public long getDuration(TimeUnit unit) {
        // The conversion truncates, so 90 seconds gives 1 in MINUTES.
        return unit.convert(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Human friendly string representation of duration.
     * E.g., 10 minutes
     *
     * @param unit time unit
     * @return formatted duration string
     */
    public String toDisplayString(TimeUnit unit) {
        // The unit name is lowercased with no singular form, e.g. "1 minutes".
        return String.format("%d %s", getDuration(unit), unit.toString().toLowerCase());
    }

    @Override
    public String toString() {
        return toDisplayString(TimeUnit.MINUTES);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (millis ^ (millis >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by milliseconds only, so 60 seconds equals 1 minute.
        return ((o instanceof Duration) && (((Duration) o).millis == this.millis));
    }
}
