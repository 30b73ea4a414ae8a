/*
 * Holds either one non-null value or nothing. A single shared ABSENT instance stands for the empty
 * case. of rejects null and get throws when the holder is empty, so callers check isPresent first.
 */
package com.amazon.d.cache.optional;

public class Optional<T> {
    private static final Optional ABSENT = new Optional();

    public static Optional absent() {
        return ABSENT;
    }

    /**
     * A null value throws NullPointerException instead of producing an empty holder; use absent()
     * for that.
     */
    public static <T> Optional of(final T value) {
        if (value != null) {
            return new Optional<T>(value);
        }
        throw new NullPointerException();
    }

    private final boolean absent;
    private final T value;

    private Optional() {
        absent = true;
        value = null;
    }

    private Optional(final T value) {
        this.value = value;
        absent = false;
    }

    public boolean isPresent() {
        return !absent;
    }


    public T get() {
        if (!isPresent()) {
            throw new RuntimeException("Attempted to use an empty value!");
        }
        return value;
    }

    @Override
    public boolean equals(final Object obj) {
        // Values are compared with ==, so two holders of equal but distinct objects are unequal.
        // Two empty holders are equal because both values are null.
        return obj != null && obj instanceof Optional &&
        obj.getClass().isAssignableFrom(getClass()) && ((Optional) obj).value == value;
    }
}
