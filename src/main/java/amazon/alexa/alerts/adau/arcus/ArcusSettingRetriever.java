package amazon.alexa.alerts.adau.arcus;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.SystemPropertiesReader;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.arcus.remoteconfig.client.RemoteConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Retrieves values for predetermined Arcus keys. */
public class ArcusSettingRetriever {
  private static final String TAG = LogUtils.getLogTag(ArcusSettingRetriever.class);

  private RemoteConfigurationManagerFactory mRemoteConfigurationManagerFactory;
  private SystemPropertiesReader mSystemPropertiesReader;

  public static final String ASP_TAP_DETECTION_ENABLED_KEY = "aspTapDetectionEnabled";
  public static final String LOADING_SCREEN_DURATION_SECONDS_KEY = "loadingDurationInSeconds";
  public static final String PARTIAL_SCREEN_ENABLED_KEY = "partialScreenEnabled_R43";
  public static final String PERSISTENT_TIMER_ENABLED_KEY = "persistentTimerEnabled";
  // Defaults used if Arcus values cannot be retrieved.
  private static final String DEFAULT_ASP_TAP_DETECTION_ENABLED_SETTING =
      Boolean.FALSE.toString();
  private static final String DEFAULT_LOADING_DURATION_SECONDS = "3";
  private static final String DEFAULT_PARTIAL_SCREEN_ENABLED_SETTING =
      Boolean.FALSE.toString();
  private static final String DEFAULT_PERSISTENT_TIMER_ENABLED_SETTING =
      Boolean.FALSE.toString();

  /**
   * Fallbacks are stored as strings and parsed per type. A key missing from this map has no
   * default.
   */
  private static final Map<String, String> ARCUS_DEFAULT_KEYS_AND_VALUES =
      new HashMap<String, String>() {
        {
          put(ASP_TAP_DETECTION_ENABLED_KEY, DEFAULT_ASP_TAP_DETECTION_ENABLED_SETTING);
          put(LOADING_SCREEN_DURATION_SECONDS_KEY, DEFAULT_LOADING_DURATION_SECONDS);
          put(PARTIAL_SCREEN_ENABLED_KEY, DEFAULT_PARTIAL_SCREEN_ENABLED_SETTING);
          put(PERSISTENT_TIMER_ENABLED_KEY, DEFAULT_PERSISTENT_TIMER_ENABLED_SETTING);
        }
      };

  public ArcusSettingRetriever() {
    this(new RemoteConfigurationManagerFactory(), new SystemPropertiesReader());
  }

  ArcusSettingRetriever(RemoteConfigurationManagerFactory factory,
                        SystemPropertiesReader systemPropertiesReader) {
    mRemoteConfigurationManagerFactory = factory;
    mSystemPropertiesReader = systemPropertiesReader;
  }

  private JSONObject getArcusConfiguration(Context context) {
    String cryptoType = mSystemPropertiesReader
        .getString(SystemPropertiesReader.CRYPTO_TYPE);
    // getString never returns null, and a property that cannot be read leaves the context
    // unchanged.
    if (SystemPropertiesReader.CRYPTO_FILE_BASED_TYPE.equalsIgnoreCase(cryptoType)) {
      // Device uses file-based encryption, so read through the storage context the helper returns.
      context = ContextCompat.createDeviceProtectedStorageContext(context);
    }
    RemoteConfigManager rm = mRemoteConfigurationManagerFactory.getInstance(context,
        ArcusService.getArcusAppConfigurationId());

    JSONObject cache = null;
    try {
      // Returns null when the stored configuration cannot be opened; callers then use the
      // defaults.
      cache = rm.openConfiguration().getAsJsonObject();
    } catch (IllegalStateException e) {
      Log.e(TAG, "Failed to get JSONObject from open configuration: " + e);
    }
    return cache;
  }

  /**
   * Get a boolean setting value from the Arcus configuration stored on the device.
   *
   * <p>Returns the default value if the value could not be determined.
   *
   * @param key name of the setting
   * @param context contextual information
   * @return boolean value to use for the setting
   */
  public boolean getBoolean(String key, Context context) {
    // A key missing from the cached configuration throws JSONException and falls through to the
    // defaults. An unknown key returns false.
    boolean setting = false;
    try {
      JSONObject cache = getArcusConfiguration(context);
      if (cache != null) {
        // org.json also accepts the strings "true" and "false" here, ignoring case.
        setting = cache.getBoolean(key);
        Log.i(TAG, String.format("Arcus setting for %s: %b", key, setting));
        return setting;
      }
    } catch (JSONException e) {
      Log.e(TAG, "Exception checking boolean in locally cached Arcus configuration for key: " + key, e);
    }

    // This setting could not be found; use the default from within this class.
    if (ARCUS_DEFAULT_KEYS_AND_VALUES.containsKey(key)) {
      setting = Boolean.parseBoolean(ARCUS_DEFAULT_KEYS_AND_VALUES.get(key));
      Log.i(TAG, String.format("Default Arcus setting for %s: %b", key, setting));
    } else {
      Log.wtf(TAG, "Could not find a boolean in Arcus or the default configuration for key: " + key);
    }
    return setting;
  }

  /**
   * Get an integer setting value from the Arcus configuration stored on the device.
   *
   * <p>Returns -1 if the value could not be determined.
   *
   * @param key name of the setting
   * @param context contextual information
   * @return integer value to use for the setting
   */
  public int getInt(String key, Context context) {
    int setting = -1;

    // A system property overrides Arcus. Integer.MIN_VALUE is the "unset" marker, so a property
    // set to exactly that value is ignored.
    setting = mSystemPropertiesReader.getInt(key, Integer.MIN_VALUE);
    if (setting != Integer.MIN_VALUE) {
      Log.d(TAG, String.format("Found a debug setting for %s: %d", key, setting));
      return setting;
    }

    try {
      JSONObject cache = getArcusConfiguration(context);
      if (cache != null) {
        // Numeric strings are accepted and fractions are truncated, for example "2.7" gives 2.
        setting = cache.getInt(key);
        Log.i(TAG, String.format("Arcus setting for %s: %d", key, setting));
        return setting;
      }
    } catch (JSONException e) {
      Log.e(TAG, "Exception checking int in locally cached Arcus configuration for key: " + key, e);
    }

    // Use the default value if this value could not be found.
    setting = -1;
    if (ARCUS_DEFAULT_KEYS_AND_VALUES.containsKey(key)) {
      try {
        setting = Integer.parseInt(ARCUS_DEFAULT_KEYS_AND_VALUES.get(key));
        Log.i(TAG, String.format("Default Arcus setting for %s: %d", key, setting));
        return setting;
      } catch (NumberFormatException e) {
        Log.wtf(TAG, String.format("Arcus value for key[%s] is not an integer", key), e);
      }
    }
    Log.wtf(TAG, "Could not find an int in Arcus or the default configuration for key: " + key);
    return setting;
  }
}
