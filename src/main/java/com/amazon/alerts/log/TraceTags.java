package com.amazon.alerts.log;

/**
 * Helper class for generating Trace Tag class names.
 *
 * Use this class to generate class names for systrace.
 */
public final class TraceTags {
    /**
     *
     * @param clazz the class to generate the trace tag for
     * @return the trace tag
     */
    public static String tagFor(Class<?> clazz) {
        // For example, AlertStateReceiver.class yields "Alerts.AlertStateReceiver".
        return "Alerts." + clazz.getSimpleName();
    }
}
