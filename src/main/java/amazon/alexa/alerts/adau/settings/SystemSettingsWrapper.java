package amazon.alexa.alerts.adau.settings;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Wrapper around Settings.System
 */
public class SystemSettingsWrapper {

    /**
     * Retrieve a float value from a system setting
     *
     * @param resolver The {@link ContentResolver} to access the database
     * @param key      The name of the setting to retrieve
     * @see Settings.System#getFloat(ContentResolver, String)
     */
    public float getFloat(ContentResolver resolver, String key) throws Settings.SettingNotFoundException {
        // Settings.System.getFloat throws SettingNotFoundException when the key is missing or its
        // value isn't a float. It never falls back to a default.
        return getFloatSettingsValue(resolver, key);
    }

    /**
     * Retrieve an integer value from a system setting
     *
     * @param resolver The {@link ContentResolver} to access the database
     * @param key      The name of the setting to retrieve
     * @see Settings.System#getInt(ContentResolver, String)
     */
    public int getInt(ContentResolver resolver, String key) throws Settings.SettingNotFoundException {
        // Settings.System.getInt throws SettingNotFoundException when the key is missing or its
        // value isn't an integer.
        return getIntSettingsValue(resolver, key);
    }

    /**
     * Persists a float value to a system setting
     *
     * @param resolver {@link ContentResolver} to access the database
     * @param key      The name of the setting where the value should be persisted
     * @return True or False depending on if the operation was successful or not
     * @see Settings.System#putFloat(ContentResolver, String, float)
     */
    public boolean putFloat(ContentResolver resolver, String key, float value) {
        // Writing Settings.System needs the WRITE_SETTINGS permission. Without it the platform
        // throws a SecurityException instead of returning false.
        return putFloatSettingsValue(resolver, key, value);
    }

    /**
     * Persists a integer value to a system setting
     *
     * @param resolver {@link ContentResolver} to access the database
     * @param key      The name of the setting where the value should be persisted
     * @return True or False depending on if the operation was successful or not
     * @see Settings.System#putInt(ContentResolver, String, int)
     */
    public boolean putInt(ContentResolver resolver, String key, int value) {
        return putIntSettingsValue(resolver, key, value);
    }

    /* Direct delegates to Settings.System */
    float getFloatSettingsValue(ContentResolver resolver, String key) throws Settings.SettingNotFoundException {
        // Package-private so same-package subclasses can replace the platform call. The public
        // methods go through these delegates only.
        return Settings.System.getFloat(resolver, key);
    }

    int getIntSettingsValue(ContentResolver resolver, String key) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(resolver, key);
    }

    boolean putFloatSettingsValue(ContentResolver resolver, String key, float value) {
        return Settings.System.putFloat(resolver, key, value);
    }

    boolean putIntSettingsValue(ContentResolver resolver, String key, int value) {
        return Settings.System.putInt(resolver, key, value);
    }
}
