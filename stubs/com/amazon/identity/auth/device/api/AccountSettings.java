// Stand-in for the device's sign-in service (account settings): no account unless a local setting names one.
package com.amazon.identity.auth.device.api;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The local settings the sign-in stand-in serves: the system property {@code map.<key>}, else the
 * key in the file {@code account.properties} of the app's files dir. Keys: {@code account} (the
 * directed id), customer attributes ({@code PFM}, {@code DSN}) and device data ({@code DeviceType}).
 */
final class AccountSettings {
    static final String FILE_NAME = "account.properties";

    private AccountSettings() {}

    static String get(Context context, String key) {
        String value = System.getProperty("map." + key);
        if (value != null || context == null) {
            return value;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty(key);
    }
}
