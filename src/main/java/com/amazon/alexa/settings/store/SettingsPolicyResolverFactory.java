/*
 * Chooses the URI resolver from a string in the application's manifest meta-data. Exactly
 * "STOCK_ANDROID" selects StockAndroidSettingsUris; every other outcome selects FosSettingsUris,
 * including another value, a missing or empty entry, or a failed package lookup. Each call builds
 * and returns a new resolver.
 */
package com.amazon.alexa.settings.store;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class SettingsPolicyResolverFactory implements SettingsUriResolverProvider {

    private static final String TAG = SettingsPolicyResolverFactory.class.getSimpleName();
    private Context context;

    public SettingsPolicyResolverFactory(final Context context) {
        this.context = context;
    }

    @Override
    public SettingsUriResolver createUriResolver() {
        SettingsUriResolver uriResolver;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String policy = null;
            if (bundle != null) {
                policy = bundle.getString("com.amazon.alexa.multimodal.SettingsStorePolicy");
            }
            // The comparison below is case-sensitive, so a value such as "stock_android" also
            // falls through to the FOS resolver.
            if (policy == null || policy.isEmpty()) {
                Log.e(TAG, "Settings Store policy is missing. Using FOS as default");
                policy = "FOS";
            }

            if ("STOCK_ANDROID".equals(policy)) {
                uriResolver = new StockAndroidSettingsUris();
            } else {
                uriResolver = new FosSettingsUris();
            }
        } catch (final PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught here; any other exception from the lookup
            // reaches the caller.
            Log.e(TAG, "Exception occurred when reading application metadata. Using " + "FOS " +
                    "settings store policy as default.", e);
            uriResolver = new FosSettingsUris();
        }
        return uriResolver;
    }
}
