package amazon.alexa.alerts.adau.settings;

import android.content.ContentResolver;
import android.provider.Settings;

import org.apache.commons.lang3.StringUtils;

/**
 * Wrapper around Settings.Secure
 */
public class SecureSettingsWrapper {

    /**
     * Get a secure setting's boolean value.
     *
     * @param resolver     {@link ContentResolver} used for database access
     * @param key          The key to specify which setting should be fetched
     * @param defaultValue The default value to return if no value is found
     * @return True or False depending on the setting's value or defaultValue if the there's no value found
     * @see Settings.Secure
     */
    public boolean getBoolean(ContentResolver resolver, String key, boolean defaultValue) {
        // Settings.Secure.getString returns null when the key has no stored value.
        String value = getSettingsValue(resolver, key);
        // When StringUtils.isEmpty(value) is false, Boolean.parseBoolean gives true only for "true"
        // in any case. Any other text gives false, not defaultValue.
        if(!StringUtils.isEmpty(value)) {
            return Boolean.parseBoolean(value);
        }

        return defaultValue;
    }

    /* Reads the raw string value of a secure setting */
    String getSettingsValue(ContentResolver resolver, String key) {
        return Settings.Secure.getString(resolver, key);
    }
}
