/*
 * Reads the device operating mode from the settings store and maps it onto FreetimeMode, treating
 * an unset value as DEFAULT.
 */
package com.amazon.hints;

import android.content.Context;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexa.settings.store.SettingsStoreFactory;

/**
 * Loads the Freetime mode directly from the settings manager.
 */
class DeviceModeLoader implements FreetimeModeSource {
    private static final String TAG = DeviceModeLoader.class.getSimpleName();

    private final SettingsStoreFactory settingsManager = new SettingsStoreFactory();

    public DeviceModeLoader() {
    }

    /**
     * Returns the Freetime mode from the local settings.
     *
     * @return FreetimeMode
     */
    @Override
    public FreetimeMode getFreetimeMode(Context context) {
        Trace.beginSection("getFreetimeMode");
        try {
            String modeStr = settingsManager.createSettingsStore(context).getString("device_op_mode");
            Log.d(TAG, "loaded freetime mode from settings manager with value: " + modeStr);
            // Both null and empty values map to DEFAULT, whereas a non-empty value that matches no
            // constant name yields null below.
            if ( TextUtils.isEmpty(modeStr) ) return FreetimeMode.DEFAULT; // default to non-freetime
            FreetimeMode mode = FreetimeMode.fromValue(modeStr);
            if ( mode == null ) {
                Log.w(TAG, "Unrecognized freetime mode: " + modeStr);
            }
            // This may be null for an unrecognized value, so callers must cope with a missing
            // mode.
            return mode;
        } finally {
            Trace.endSection();
        }
    }
}
