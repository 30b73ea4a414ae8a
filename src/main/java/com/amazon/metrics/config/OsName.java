package com.amazon.metrics.config;

/**
 * The enum represents the names of the operating systems that are supported,
 * and their string representations.
 */
public enum OsName {
    ANDROID("ANDROID"),
    /**
     * toString gives "FIRE-OS" while name() still returns "FIRE_OS".
     */
    FIRE_OS("FIRE-OS");
    private final String label;

    OsName(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
