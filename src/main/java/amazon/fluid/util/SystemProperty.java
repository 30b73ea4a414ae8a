/*
 * Reads a named property, first from android.os.SystemProperties through reflection and then from
 * Java system properties. A non-empty result is turned into a value by the caller's Resolver.
 */
package amazon.fluid.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * Helper for reading System Properties
 */
public final class SystemProperty {
    public interface Resolver<T> {
        T resolve(String value);
    }

    private static final String TAG = SystemProperty.class.getSimpleName();

    private SystemProperty() {}

    public static <T> T getProperty(String key, T defaultValue, Resolver<T> resolver) {
        // A key of 32 or more characters is only logged; the read still happens.
        if (key.length() >= 32) {
            Log.w(TAG, "Attempting to read a property that can never be set <" + key
                    + ">, 31 characters or less are required");
        }

        String value = readSystemProperty(key);

        // An empty or null value returns the default without calling the resolver.
        if (!TextUtils.isEmpty(value)) {
            return resolver.resolve(value);
        }

        return defaultValue;
    }

    private static String readSystemProperty(String key) {
        String value = null;

        try {
            Class<?> systemPropertyClass = Class.forName("android.os.SystemProperties");
            // get is static, so the receiver passed to invoke is ignored. A reflection failure is
            // logged and, like an empty result, falls through to System.getProperty.
            value = (String) systemPropertyClass.getMethod("get", String.class).invoke(systemPropertyClass, key);

            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (NoSuchMethodException | InvocationTargetException | ClassNotFoundException | IllegalAccessException e) {
            Log.e(TAG, "Couldn't fetch setting", e);
        }

        value = System.getProperty(key);

        return value;
    }
}
