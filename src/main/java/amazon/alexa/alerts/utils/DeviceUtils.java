package amazon.alexa.alerts.utils;

import amazon.alexa.alerts.adau.SystemPropertiesReader;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Helper class for reading system properties and devices info.
 */
public final class DeviceUtils {
    private static final String TAG = DeviceUtils.class.getName();
    private static final String CHECKERS = "checkers";
    private static final String CRONOS = "cronos";
    /**
     * isVestaDevice compares Build.PRODUCT against this value.
     */
    private static final String VESTA = "neptune";

    /**
     * Membership is an exact, case-sensitive match on Build.PRODUCT.
     */
    private static final List<String> LOW_MEMORY_DEVICES = Arrays.asList(CHECKERS, CRONOS);

    /**
     * Captured once when the class loads; Build.PRODUCT does not change while the process runs.
     */
    private static String mDeviceModel = Build.PRODUCT;

    private DeviceUtils() {

    }

    /**
     * Returns the device protected storage context on file based encryption devices,
     * otherwise the caller context itself.
     *
     * @param context the caller context
     * @return context the target context
     */
    public static Context getStorageContext(final Context context) {
        // The choice depends only on the crypto type setting, not on whether the user is unlocked.
        // Use isCEStorageAvailable for that.
        return isFileBasedEncryptionDevice() ? ContextCompat.createDeviceProtectedStorageContext(context)
                : context;
    }

    /**
     * Checks whether credential encrypted storage is accessible.
     *
     * @param context application context
     * @return false if the device uses file based encryption and the user is still locked
     */
    public static boolean isCEStorageAvailable(final Context context) {
        final SystemPropertiesReader propertiesReader = new SystemPropertiesReader();
        // Read from the system property directly, unlike isFileBasedEncryptionDevice, which goes
        // through SettingsUtils.
        final String cryptoType = propertiesReader.getString("ro.crypto.type");

        // UserManager.isUserUnlocked exists only from API 24, so earlier releases always report CE
        // storage as available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }

        final DevicePolicyManager devicePolicyManager =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A missing policy manager is treated as storage being available rather than blocking
        // callers.
        if (devicePolicyManager == null) {
            Log.e(TAG, "devicePolicyManager is null");
            return true;
        }

        // The encryption status is only logged; it does not affect the result.
        int encryptionStatus = devicePolicyManager.getStorageEncryptionStatus();
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

        Log.i(TAG, "isFileBasedEncryptionDevice encryptionStatus: " + encryptionStatus +
                "cryptoType: " + cryptoType + "isUserUnlocked: " + userManager.isUserUnlocked());

        // Only a "file" crypto type (any case) with a locked user returns false. Full disk
        // encryption or no crypto type always returns true here.
        if ("file".equalsIgnoreCase(cryptoType)) {
            // this check only for block file based encryption
            // block full disk encryption accessing
            if (!userManager.isUserUnlocked()) {
                // CE is not available
                Log.i(TAG, "CE storage is not available");
                return false;
            }
        }

        Log.i(TAG, "CE storage is available");
        return true;
    }

    /**
     * returns if the file based encryption usered in device.
     *
     * @return device regards file based encryption true otherwise false.
     */
    public static boolean isFileBasedEncryptionDevice() {
        String cryptoType = SettingsUtils.getInstance().getSystemCryptoType();
        Log.i(TAG, "Device crypto type: " + cryptoType);
        // Case-insensitive, so "FILE" also counts. A null crypto type returns false.
        return "file".equalsIgnoreCase(cryptoType);
    }

    /**
     * Whether the supplied Context is running on a Fire TV device.
     *
     * @param context the application context
     * @return boolean true if the hardware feature fire_tv exists
     */
    public static boolean isFireTv(final Context context) {
        return context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
    }

   /**
    * Whether the device is memory constrained, in this case Checkers or Cronos.
    *
    * @return True if this device is running on device with limited RAM
    */
    public static boolean isLowMemoryDevice() {
        if (LOW_MEMORY_DEVICES.contains(mDeviceModel)) {
            Log.d(TAG, "Low Memory Device detected: " + mDeviceModel);
            return true;
        }
        Log.d(TAG, "Low Memory Device not detected: " + mDeviceModel);
        return false;
    }

    /**
     * Return true if the device is running Vesta
     */
    public static boolean isVestaDevice() {
        return VESTA.equals(mDeviceModel);
    }
}
