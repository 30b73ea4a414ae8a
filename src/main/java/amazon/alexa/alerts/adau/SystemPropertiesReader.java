package amazon.alexa.alerts.adau;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Read and retrieve system properties using reflection.
 */
public class SystemPropertiesReader {

  private static final String TAG = LogUtils.getLogTag(SystemPropertiesReader.class);
  private static final String SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties";
  public static final String CRYPTO_TYPE = "ro.crypto.type";
  private static final String GET_BOOLEAN_METHOD = "getBoolean";
  private static final String GET_INT_METHOD = "getInt";
  private static final String GET_STRING_METHOD = "get";
  public static final String CRYPTO_FILE_BASED_TYPE = "file";

  private static final String EMPTY_STRING = "";

  private Method mBooleanMethod;
  private Method mIntMethod;
  private Method mStringMethod;

  /**
   * Looks up the hidden android.os.SystemProperties getters by reflection. Lookups stop at the
   * first failure, and any Method not yet found stays null. The getters then fall back through the
   * caught NullPointerException.
   */
  public SystemPropertiesReader() {
    try {
      Class cls = Class.forName(SYSTEM_PROPERTIES_CLASS);

      mBooleanMethod = cls.getMethod(GET_BOOLEAN_METHOD, String.class, Boolean.TYPE);
      mIntMethod = cls.getMethod(GET_INT_METHOD, String.class, Integer.TYPE);
      mStringMethod = cls.getMethod(GET_STRING_METHOD, String.class);
    } catch (ClassNotFoundException | NoSuchMethodException e) {
      Log.e(TAG, "Could not using reflection to get method", e);
    }
  }

  /**
   * Retrieve boolean property.
   *
   * @param name the property name
   * @param defaultValue the default value to return if failed to retrieve the property.
   * @return the property value or default value if failed to retrieve property.
   */
  public boolean getBoolean(String name, boolean defaultValue) {
    // The default is also passed to SystemProperties, so an unset property yields defaultValue
    // either way.
    boolean retVal = defaultValue;
    try {
      // The target is static, so the receiver is null.
      Object result = mBooleanMethod.invoke(null, name, defaultValue);
      if (result != null) {
        retVal = (Boolean) result;
      }
    } catch (IllegalAccessException | IllegalArgumentException |
        InvocationTargetException | NullPointerException e) {
      Log.e(TAG, "Could not invoke method, fall back to default value");
    }
    return retVal;
  }

  /**
   * Retrieve int property.
   *
   * @param name the property name
   * @param defaultValue the default value to return if failed to retrieve the property.
   * @return the property value or default value if failed to retrieve property.
   */
  public int getInt(String name, int defaultValue) {
    int retVal = defaultValue;
    try {
      Object result = mIntMethod.invoke(null, name, defaultValue);
      if (result != null) {
        retVal = (Integer) result;
      }
    } catch (IllegalAccessException | IllegalArgumentException |
        InvocationTargetException | NullPointerException e) {
      Log.e(TAG, "Could not invoke method, falling back to default int value.");
    }
    return retVal;
  }

  /**
   * Retrieve string property.
   *
   * @param name the property name
   * @return the property value or empty string if failed to retrieve property.
   */
  public String getString(String name) {
    // Never returns null. A null result or any caught failure gives the empty string.
    try {
      Object result = mStringMethod.invoke(null, name);
      if (result != null) {
        return (String) result;
      }
    } catch (IllegalAccessException | IllegalArgumentException |
        InvocationTargetException | NullPointerException e) {
      Log.e(TAG, "Could not invoke method, falling back to empty string value."
          + " Exception: " + e.getMessage());
    }
    return EMPTY_STRING;
  }

  /**
   * The replacement must be static with the matching parameter types. Otherwise invoke throws
   * IllegalArgumentException and the getter returns its fallback.
   */
  void setBooleanMethod(Method method) {
    mBooleanMethod = method;
  }

  void setIntMethod(Method method) {
    mIntMethod = method;
  }

  void setStringMethod(Method method) {
    mStringMethod = method;
  }
}
