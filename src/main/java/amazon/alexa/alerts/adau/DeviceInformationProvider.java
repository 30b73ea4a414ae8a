package amazon.alexa.alerts.adau;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.identity.auth.device.api.CustomerAttributeKeys;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.DeviceDataKeys;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.DeviceDataStoreException;

/**
 * Static helper class to get the Device Serial Number for this package and the appropriate Device Data Store.
 * The Device Data Store is cached for the life of the process.
 */
public final class DeviceInformationProvider {
    private static final String TAG = LogUtils.getLogTag(DeviceInformationProvider.class);
    private static DeviceDataStore sDeviceDataStoreInstance;

    /**
     * Using private constructor to prevent instances of this class from being created
     */
    private DeviceInformationProvider() {}

    /**
     * Get the DSN for the package of the given context
     *
     * @param directedId           The Directed Id
     * @param customerAttributeStore The Customer Attribute Store
     * @param context              The Context
     * @return The DSN
     */
    public static String getDSN(String directedId, CustomerAttributeStore customerAttributeStore, Context context) {
        // The DSN key is built from this context's package name, so each package reads its own
        // serial number.
        String deviceSerialNumber = CustomerAttributeStore.getValueOrAttributeDefault(
                customerAttributeStore.peekAttribute(directedId,
                        CustomerAttributeKeys.getDsnKeyForPackage(context.getPackageName())));
        // Passed through suppressPii so the raw serial only shows up in userdebug builds.
        Log.d(TAG, "DSN: " + LogUtils.suppressPii(deviceSerialNumber));
        return deviceSerialNumber;
    }

    private static DeviceDataStore getDeviceDataStore(Context context) {
        // Created on first use and then kept for the life of the process. A store set through
        // setDeviceDataStore is never replaced here.
        if (sDeviceDataStoreInstance == null) {
            sDeviceDataStoreInstance = DeviceDataStore.getInstance(context);
        }
        return sDeviceDataStoreInstance;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * @param context The Context
     * @return The device type, depending on the package name, or an empty string if none is available
     */
    public static String getDeviceType(Context context) {
        String str = "";
        DeviceDataStore deviceDataStore;
        try {
            deviceDataStore = getDeviceDataStore(context);
            str = deviceDataStore.getValue(DeviceDataKeys.getDeviceTypeKeyForPackage(context.getPackageName()));
        } catch (DeviceDataStoreException deviceDataStoreException) {
            Log.d(TAG, "Getting DeviceType threw DeviceDataStoreException: ", deviceDataStoreException);
        }
        // Covers both a store exception and an empty or null value. Callers always get a non-null
        // string, "" when nothing is known.
        if (TextUtils.isEmpty(str)) {
            Log.wtf(TAG, "No device type returned!");
            str = "";
        }
        return str;
    }

    /**
     * Replaces the cached store for all later calls, including one already created by
     * getDeviceDataStore.
     */
    public static void setDeviceDataStore(DeviceDataStore deviceDataStore) {
        sDeviceDataStoreInstance = deviceDataStore;
    }
}
