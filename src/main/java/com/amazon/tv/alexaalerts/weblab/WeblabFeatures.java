package com.amazon.tv.alexaalerts.weblab;

/**
 * This enum is used to define weblab values. When a new weblab is defined, it should have
 * an enum value added to hold the weblab's name (the full weblab name).
 */
public enum WeblabFeatures {
    /**
     * The full weblab name (ALEXA_REMINDERS_TAR_APK_RINGING_IMPROVEMENT_691741).
     */
    REMINDERS_RINGING_IMPROVEMENT(
        "ALEXA_REMINDERS_TAR_APK_RINGING_IMPROVEMENT_691741"),
    /**
     * This semicolon ends the constant list, so add new weblabs above it, each followed by a
     * comma.
     */
    ;
    private String weblabName;

    /**
     * Constructor for creating enum with associated weblab name.
     *
     * @param weblabName Name of the weblab.
     */
    WeblabFeatures(final String weblabName) {
        // Each weblab name is fixed when the constant is created.
        this.weblabName = weblabName;
    }

    /**
     * @return weblab name
     */
    public String getWeblabName() {
        return weblabName;
    }
}
