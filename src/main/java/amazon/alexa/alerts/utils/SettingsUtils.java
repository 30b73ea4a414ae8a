package amazon.alexa.alerts.utils;

import amazon.alexa.alerts.adau.BuildUtil;
import amazon.alexa.alerts.adau.SystemPropertiesReader;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.LocaleUtils;

/**
 * Utility class for device/installation specific settings
 *
 */

public final class SettingsUtils {
    /** Returned if ID is not corrupted */
    public static final int NO_CORRUPT_ASSET_ID = 0;
    /** Returned if ID is corrupt with file not found asset */
    public static final int CORRUPT_FILE_ASSET_ID = 1;
    /** Returned if ID is corrupt with unreachable http asset */
    public static final int CORRUPT_HTTP_ASSET_ID = 2;

    /** Asset ID and URL used to simulate corrupt assets. */
    public static final String CORRUPT_ASSET_ID = "corrupt_id";
    public static final String BAD_DNS_ASSET_ID = "https://tones.example"
            + "/notificationtones/system_alerts_atonal_02.mp3";

    /** Property for indicating if a corrupt asset URL should be used */
    private static final String USE_CORRUPT_ASSET_URL_PROPERTY =
            "alerts.useCorruptUrl";

    private static final String DEVICE_TYPE_TABLET = "tablet";
    private static final String DEVICE_TYPE_HEADLESS = "headless";

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance always
     * returns this one object.
     */
    private static SettingsUtils sInstance = new SettingsUtils();

    private static final String SCL_HOST_SETTING = "persist.amazon.scl.host";
    private static final String SYSTEM_LANGUAGE = "persist.sys.language";
    private static final String SYSTEM_COUNTRY = "persist.sys.country";
    private static final String SYSTEM_LOCALE = "persist.sys.locale";
    private static final String SUNRISE_SETTING_KEY = "com.amazon" + ".alexa.sunriseEnabled";

    private static final String BUILD_CONFIGURATION = "ro.build.configuration";
    private static final String DEVICE_TYPE_MULTIMODAL = "knightfamily";

    private static final String TAG = SettingsUtils.class.getName();
    /**
     * Gets the singleton instance of the class.
     *
     * @return the singleton instance
     */
    public static SettingsUtils getInstance() {
        return sInstance;
    }
    /**
     * Gets system setting
     *
     * @param key String
     * @return system property based on key
     */
    private String getSetting(final String key) {
        try {
            // SystemProperties is reached through reflection. get is static, so the receiver
            // passed to invoke is not used.
            final Class<?> c = Class.forName("android.os.SystemProperties");
            final Method getMethod = c.getMethod("get", String.class);
            final String value = (String) getMethod.invoke(c, key);

            // An empty value is reported as null, the same as a failed lookup, so callers only
            // ever see null or a non-empty string.
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException |
                IllegalArgumentException | InvocationTargetException e) {
            // Reflection failures are logged at debug level and never thrown to the caller.
            Log.d(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Checks if is device has multimodal support.
     *
     * @param context the context
     * @return true, if device is multi-modal
     */
    private boolean isMultiModalDevice(final Context context) {
        final String type = getSystemBuildConfiguration();

        // A missing build configuration means the device is not multimodal. Otherwise the match is
        // exact and case-sensitive.
        if (StringUtils.isEmpty(type)) {
            return false;
        } else {
            Log.i(TAG, "Device Build Configuration " + type);
            return type.equals(DEVICE_TYPE_MULTIMODAL);
        }
    }

    /**
     * Gets the SCL host from the device properties.
     *
     * @return device properties hostname.
     */
    public String getSclHost() {
        return getSetting(SCL_HOST_SETTING);
    }

    public String getSystemBuildConfiguration() {
        return getSetting(BUILD_CONFIGURATION);
    }

    public String getSystemCryptoType() {
        return getSetting("ro.crypto.type");
    }
    /**
     * Gets system language tag
     *
     * @return locale language
     */
    public String getSystemLanguageTag() {
        String systemLanguage = "";
        // Before API 24 the language property is returned as is and may be null. From API 24 on,
        // the result is "" when the locale property is empty or rejected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            systemLanguage = getSetting(SYSTEM_LANGUAGE);
        } else {
            // For API level 24+
            final String sysLocale = getSetting(SYSTEM_LOCALE);
            if (!TextUtils.isEmpty(sysLocale)) {
                // Hyphens are replaced with underscores before the call, so "en-US" is passed as
                // "en_US".
                final Locale localeObj = LocaleUtils.toLocale(sysLocale.replace('-', '_'));
                if (LocaleUtils.isAvailableLocale(localeObj)) {
                    systemLanguage = localeObj.getLanguage();
                }
            }
        }
        return systemLanguage;
    }
    /**
     * Gets system locale
     *
     * @return system locale
     */
    public String getSystemLocale() {
        // Before API 24 language and country are joined with a hyphen. From API 24 on, the locale
        // property is returned directly and is null when empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            final String language = getSetting(SYSTEM_LANGUAGE);
            final String country = getSetting(SYSTEM_COUNTRY);
            if (language == null) {
                return null;
            }
            if (country == null) {
                return language;
            }
            final StringBuilder locale = new StringBuilder();
            locale.append(language).append("-").append(country);
            return locale.toString();
        } else {
            // For API level 24+
            return getSetting(SYSTEM_LOCALE);
        }
    }

    /**
     * Checks whether sunrise mode is enabled on multimodal devices.
     *
     * @param context the context
     * @return true, if sunrise is enabled
     */
    public boolean isSunriseEnabled(final Context context) {
        boolean sunriseEnabled = false;
        // Non-multimodal devices always get false, whatever the setting holds.
        if (!isMultiModalDevice(context)) {
            // Set false explicitly for non-multi-modal devices
            Log.i(TAG, "Not a multimodal device");
        } else {
            final String sunriseCfg = Settings.Secure.getString(context.getContentResolver(), SUNRISE_SETTING_KEY);
            // An unset setting counts as enabled. Otherwise only "true", in any letter case,
            // enables it; "yes" or "1" give false.
            if (StringUtils.isEmpty(sunriseCfg)) {
                // Enabled by default when the setting is not set
                Log.i(TAG, "Sunrise Mode not configured yet");
                sunriseEnabled = true;
            } else {
                Log.i(TAG, String.format("Sunrise is supported [settings:(%s)]", sunriseCfg));
                sunriseEnabled = Boolean.parseBoolean(sunriseCfg);
            }
        }
        return sunriseEnabled;
    }
    /**
     * Returns an indicator of whether a corrupt asset should be used.
     * This is always {@link #NO_CORRUPT_ASSET_ID} for non-debug builds.
     *
     * @param buildUtil Build information.
     * @param systemProperties Platform client for system properties.
     *
     * @return {@link #NO_CORRUPT_ASSET_ID}, {@link #CORRUPT_FILE_ASSET_ID} or
     *            {@link #CORRUPT_HTTP_ASSET_ID}; invalid property values give
     *            {@link #NO_CORRUPT_ASSET_ID}.
     */
    public int useCorruptAssetIndicator(final BuildUtil buildUtil,
                                        final SystemPropertiesReader systemProperties) {
        int useCorruptUrl = NO_CORRUPT_ASSET_ID;
        // Non-debug builds never read the property and always get NO_CORRUPT_ASSET_ID.
        if (buildUtil.isDebugBuild()) {
            useCorruptUrl = systemProperties
                    .getInt(USE_CORRUPT_ASSET_URL_PROPERTY,NO_CORRUPT_ASSET_ID);

            // Values outside 0 to 2 are logged and reset, so a property value of 5 yields
            // NO_CORRUPT_ASSET_ID.
            switch (useCorruptUrl) {
                case NO_CORRUPT_ASSET_ID:
                case CORRUPT_FILE_ASSET_ID:
                case CORRUPT_HTTP_ASSET_ID:
                    break;
                default: {
                    Log.e(TAG, "invalid useCorruptUrl value from properties: "
                            + useCorruptUrl);
                    useCorruptUrl = NO_CORRUPT_ASSET_ID;
                    break;
                }
            }
        }
        return useCorruptUrl;
    }

    private SettingsUtils() {}
}
