// Stand-in for the device's metrics service adapter: it keeps the device identity it is given and logs it; nothing is uploaded.
package com.amazon.client.metrics.thirdparty;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.transport.OAuthHelper;

public class GenericMetricsServiceAdapter {
    private static final GenericMetricsServiceAdapter INSTANCE = new GenericMetricsServiceAdapter();

    public static GenericMetricsServiceAdapter getInstance(Context context) {
        return INSTANCE;
    }

    public void setOAuthHelper(OAuthHelper oAuthHelper) {
        Log.i(AndroidMetricsFactoryImpl.TAG, "OAuth helper set");
    }

    public void setDeviceType(String deviceType) {
        Log.i(AndroidMetricsFactoryImpl.TAG, "device type " + deviceType);
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        Log.i(AndroidMetricsFactoryImpl.TAG, "device serial number " + deviceSerialNumber);
    }
}
