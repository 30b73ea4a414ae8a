package amazon.alexa.alerts.utils;

import android.content.Context;

/**
 * Provides system properties and system settings.
 */
public interface IPropProvider {
  /**
   * Whether the property is true.
   * @param key the key.
   * @return True if the property is set to true
   */
  boolean getProp(String key);

  /**
   * Retrieve a system setting.
   *
   * @param context the Application context
   * @param key     the key
   * @return the system setting of the key
   */
  boolean getSystemSetting(Context context, String key);
}
