/*
 * Resolves which deployment stage the device belongs to by reading the SCL host from SettingsUtils
 * and looking it up in a static table that maps exact host names to DeviceStage values. The table
 * is filled once when the class loads, and getDeviceStage re-reads the host on every call. Callers
 * reach the lookup through the eagerly created singleton.
 */
package amazon.alexa.alerts.utils;

import amazon.alexa.alerts.adau.LogUtils;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for detecting if the current device is a production or not production device.
 */
public final class DeviceStageUtils {
    /**
     * Each of the five stages has three regional host constants, giving fifteen keys in
     * sDeviceStageMap.
     */
    private final static String SCL_HOST_BETA_NA = "scl-beta-na.example";
    private final static String SCL_HOST_BETA_EU = "scl-beta-eu.example";
    private final static String SCL_HOST_BETA_FE = "scl-beta-fe.example";
    private final static String SCL_HOST_GAMMA_NA = "scl-gamma-na.example";
    private final static String SCL_HOST_GAMMA_EU = "scl-gamma-eu.example";
    private final static String SCL_HOST_GAMMA_FE = "scl-gamma-fe.example";
    private final static String SCL_HOST_PRE_PROD_NA = "scl-preprod-na.example";
    private final static String SCL_HOST_PRE_PROD_EU = "scl-preprod-eu.example";
    private final static String SCL_HOST_PRE_PROD_FE = "scl-preprod-fe.example";
    private final static String SCL_HOST_DOMAIN_TESTING_NA = "scl-domaintest-na.example";
    private final static String SCL_HOST_DOMAIN_TESTING_EU = "scl-domaintest-eu.example";
    private final static String SCL_HOST_DOMAIN_TESTING_FE = "scl-domaintest-fe.example";
    private final static String SCL_HOST_PROD_FE = "scl-prod-fe.example";
    private final static String SCL_HOST_PROD_NA = "scl-prod-na.example";
    private final static String SCL_HOST_PROD_EU = "scl-prod-eu.example";
    private final static String TAG = LogUtils.getLogTag(DeviceStageUtils.class);
    /**
     * Created at class load, so getInstance always returns this one object and never allocates.
     */
    private static DeviceStageUtils sInstance = new DeviceStageUtils();
    /**
     * Keys are matched by exact, case-sensitive string equality, so a host differing only in case
     * misses and ends up as PROD.
     */
    private static Map<String, DeviceStage> sDeviceStageMap = new HashMap<>();

    static {
        // The static initializer runs before any caller can reach getDeviceStage, so the table is
        // complete before the first lookup.
        sDeviceStageMap.put(SCL_HOST_BETA_NA, DeviceStage.BETA);
        sDeviceStageMap.put(SCL_HOST_BETA_EU, DeviceStage.BETA);
        sDeviceStageMap.put(SCL_HOST_BETA_FE, DeviceStage.BETA);
        sDeviceStageMap.put(SCL_HOST_GAMMA_NA, DeviceStage.GAMMA);
        sDeviceStageMap.put(SCL_HOST_GAMMA_EU, DeviceStage.GAMMA);
        sDeviceStageMap.put(SCL_HOST_GAMMA_FE, DeviceStage.GAMMA);
        sDeviceStageMap.put(SCL_HOST_PRE_PROD_NA, DeviceStage.PRE_PROD);
        sDeviceStageMap.put(SCL_HOST_PRE_PROD_EU, DeviceStage.PRE_PROD);
        sDeviceStageMap.put(SCL_HOST_PRE_PROD_FE, DeviceStage.PRE_PROD);
        sDeviceStageMap.put(SCL_HOST_PROD_FE, DeviceStage.PROD);
        sDeviceStageMap.put(SCL_HOST_PROD_NA, DeviceStage.PROD);
        sDeviceStageMap.put(SCL_HOST_PROD_EU, DeviceStage.PROD);
        sDeviceStageMap.put(SCL_HOST_DOMAIN_TESTING_NA, DeviceStage.DOMAIN_TESTING);
        sDeviceStageMap.put(SCL_HOST_DOMAIN_TESTING_EU, DeviceStage.DOMAIN_TESTING);
        sDeviceStageMap.put(SCL_HOST_DOMAIN_TESTING_FE, DeviceStage.DOMAIN_TESTING);
    }

    public enum DeviceStage {
        BETA,
        DOMAIN_TESTING,
        GAMMA,
        PRE_PROD,
        PROD
    }

    private DeviceStageUtils() {
    }

    public static synchronized DeviceStageUtils getInstance() {
        return sInstance;
    }

    /**
     * Obtain the deviceStage of the current device from its SCL host. An empty or
     * unrecognized SCL host falls back to PROD.
     *
     * @return deviceStage Device stage such as BETA, GAMMA, PRE_PROD, DOMAIN_TESTING, PROD
     */
    public DeviceStage getDeviceStage() {
        final DeviceStage deviceStage;

        // The host is not cached, so a changed setting takes effect on the next call.
        String sclHost = SettingsUtils.getInstance().getSclHost();
        Log.i(TAG, "SCL host = <" + sclHost + ">");

        // TextUtils.isEmpty treats null and "" alike; a whitespace-only host is not empty, reaches
        // the map lookup, misses and gets PROD.
        if (TextUtils.isEmpty(sclHost)) {
            Log.d(TAG, "SCL host is empty, defaulting to PROD stage");
            deviceStage = DeviceStage.PROD;
        } else {
            // A null result means no entry: "scl-gamma-eu.example" yields GAMMA, while
            // "scl-gamma-xx.example" yields null and falls through to PROD.
            DeviceStage detectedStage = sDeviceStageMap.get(sclHost);
            if (detectedStage != null) {
                deviceStage = detectedStage;
                Log.d(TAG, "SCL host matches pattern for stage " + detectedStage);
            } else {
                deviceStage = DeviceStage.PROD;
                Log.d(TAG, "SCL host did not match expected pattern, defaulting to " +
                        DeviceStage.PROD);
            }
        }

        // deviceStage is final, so the compiler checks that each branch assigns it exactly once.
        return deviceStage;
    }
}
