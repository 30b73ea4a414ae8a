/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class and exposes two fixed keys. Each key defaults to an empty string when it is unset, empty
 * or unreadable.
 */
package com.amazon.system.property;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    static final String TAG = SystemPropertyReader.class.getSimpleName();

    private SystemPropertyReader() {

    }

    public static String getHintServiceUrl() {
        return getSystemPropertyOrDefault("alexa.hintServiceUrl", "");
    }

    private static String getSystemProperty(String key) {
        String value;
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClass.getMethod("get",
                    String.class);
            // The get method is static, so the receiver passed to invoke is ignored; an empty
            // result becomes null below.
            value = (String)get.invoke(systemPropertiesClass, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldn't fetch system property", e);
        }
        return null;
    }

    private static String getSystemPropertyOrDefault(String key, final String defaultValue) {
        // This only logs a warning and the read still goes ahead, so a 32-character key logs on
        // every call and is then read as usual.
        if (key.length() >= 32) {
            Log.w(TAG, "Attempting to read a property that can never be set <" + key + ">, 31 characters or less are required");
        }
        final String value = getSystemProperty(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    public static String getScclHost() {
        return getSystemPropertyOrDefault("persist.amazon.scl.host", "");
    }

}
