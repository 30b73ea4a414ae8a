// Stand-in for the sign-in service's device data key names.
package com.amazon.identity.auth.device.api;

public final class DeviceDataKeys {
    private DeviceDataKeys() {}

    public static String getDeviceTypeKeyForPackage(String packageName) {
        return "DeviceType";
    }
}
