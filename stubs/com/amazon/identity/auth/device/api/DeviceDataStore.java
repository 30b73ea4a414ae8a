// Stand-in for the sign-in service's device data, read from the local account settings.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class DeviceDataStore {
    private final Context mContext;

    private DeviceDataStore(Context context) {
        mContext = context;
    }

    public static DeviceDataStore getInstance(Context context) {
        return new DeviceDataStore(context);
    }

    public String getValue(String key) throws DeviceDataStoreException {
        String value = AccountSettings.get(mContext, key);
        if (value == null) {
            throw new DeviceDataStoreException("No device data for " + key);
        }
        return value;
    }
}
