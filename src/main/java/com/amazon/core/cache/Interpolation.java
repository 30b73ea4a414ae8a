package com.amazon.core.cache;

public final class Interpolation {

    private Interpolation() {
    }

    /**
     * Linear blend from a (fraction 0) to b (fraction 1).
     */
    public static float lerp(float a, float b, float fraction) {
        return a + (b - a) * fraction;
    }
}
