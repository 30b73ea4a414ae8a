/*
 * Lists the device modes and looks them up by their exact constant name.
 */
package com.amazon.hints;

import java.util.HashMap;
import java.util.Map;

/**
 * Device modes as used in the metadata header.
 */
public enum FreetimeMode {
    DEFAULT,
    CHILD_DIRECTED,
    CHILD_FIRE_TABLET;

    /**
     * Filled once from toString, which for these constants is the plain name, for example
     * "CHILD_DIRECTED".
     */
    private static final Map<String, FreetimeMode> BY_VALUE = new HashMap<>();

    static {
        for (FreetimeMode freetimeMode : values()) {
            BY_VALUE.put(freetimeMode.toString(), freetimeMode);
        }
    }

    public static FreetimeMode fromValue(String value) {
        // Returns null for unknown or differently cased input such as "child_directed".
        return BY_VALUE.get(value);
    }
}
