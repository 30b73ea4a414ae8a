package amazon.alexa.alerts.utils;

import amazon.alexa.alerts.adau.LogUtils;

import android.content.Context;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Reads system properties and system settings.
 */

public class PropProviderImpl implements IPropProvider {
    private static final String TAG = LogUtils.getLogTag(PropProviderImpl.class);

    /**
     * Gets System property by running getprop
     *
     * @param key system property
     * @return system property, or an empty string if it can't be read
     */

    private static String getStringProperty(final String key) {
        String string = "";
        try {
            // Runs the getprop binary and keeps only the first line of its output. With no output,
            // readLine gives null; getProp passes that to Integer.parseInt, and the
            // NumberFormatException handler turns it into false.
            Process exec = Runtime.getRuntime().exec(new String[]{"/system/bin/getprop", key});
            try (BufferedReader in = new BufferedReader(new InputStreamReader(exec.getInputStream(), Charset.defaultCharset()))) {
                string = in.readLine();
            } finally {
                exec.destroy();
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't get system property", e);
            string = "";
        }

        return string;
    }

    /**
     * Reads a system property as an int
     *
     * @param key The system property to read
     * @return true if the property is a positive int, false otherwise
     */

    @Override
    public boolean getProp(String key) {
        int intProperty = 0;

        // Disk reads are allowed only for this call. The previous policy is restored in finally,
        // even when parsing fails.
        final StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();

        try {
            String stringProperty = getStringProperty(key);
            if (!"".equals(stringProperty)) {
                intProperty = Integer.parseInt(stringProperty);
            }
        } catch (final NumberFormatException ex) {
            Log.e(TAG, String.format("Error reading system property %s, not a valid int", key), ex);
        } finally {
            StrictMode.setThreadPolicy(policy);
        }

        // Only a value above zero counts as set: "1" gives true, while "0", "-1", empty or
        // non-numeric text give false.
        return intProperty > 0;
    }

    @Override
    public boolean getSystemSetting(Context context, String key) {
        // A missing setting reads as 0 and so as false; any non-zero value is true.
        return Settings.System.getInt(context.getContentResolver(), key, 0) != 0;
    }
}
