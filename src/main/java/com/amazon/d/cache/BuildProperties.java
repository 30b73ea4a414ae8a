/*
 * Reads Android system properties through reflection on android.os.SystemProperties. The
 * debuggable flag is read once, when the class loads. If the class or the call is unavailable,
 * every lookup returns -1, so isDebuggable reports false.
 */
package com.amazon.d.cache;

import android.util.Log;

import java.lang.reflect.Method;

public class BuildProperties {
    private static Class systemPropertiesClass;
    private static final long debuggableFlag;

    static {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (final ClassNotFoundException e) {
            systemPropertiesClass = null;
            Log.e("Cloverleaf", "Unable to find SystemProperties, defaulting to release mode");
        }

        // The static block assigns systemPropertiesClass first, so this read can already use it or
        // see null.
        debuggableFlag = getSystemLong("ro.debuggable");
    }

    /**
     * Returns -1 when the class is missing, when getLong cannot be found, or when the call throws.
     * Otherwise it returns the property, or -1 if the property is unset.
     */
    public static long getSystemLong(final String key) {
        long ret = -1;
        if (systemPropertiesClass != null) {
            try {
                final Method getLong = systemPropertiesClass.getMethod("getLong", String.class, long.class);
                ret = (long) getLong.invoke(null, key, -1);
            } catch (final Exception e) {
                // suppress
            }
        }
        return ret;
    }

    public static boolean isDebuggable() {
        // Only a positive value counts, so an unset property (-1) or a 0 means not debuggable.
        return debuggableFlag > 0;
    }
}
