/*
 * Answers a key by asking the resolver for its URI and then reading that URI's provider, turning
 * every failure into a null result.
 */
package com.amazon.alexa.settings.store;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.alexa.settings.SettingsProvider;

public final class SettingsStoreImpl implements SettingsStore {
    
    private static final String TAG = SettingsStoreImpl.class.getSimpleName();
    
    private ContentResolver resolver;
    private SettingsUriResolver uriResolver;

    public SettingsStoreImpl(final Context context, final SettingsUriResolverProvider uriResolverProvider) {
        resolver = context.getContentResolver();
        // The resolver is created once here, so the policy read from metadata stays fixed for this
        // store's life.
        uriResolver = uriResolverProvider.createUriResolver();
    }

    /**
     * Returns null for an unknown key, a provider error, a null value or no matching row, so
     * callers cannot tell these cases apart. A value that is present may be an empty string.
     */
    @Override
    public String getString(final String setting) {
        String settingValue = null;
        final Uri uri = uriResolver.getUri(setting);

        if (uri == null) {
            Log.i(TAG, "getString::Uri for setting is null. Returning null");
        } else {
            try {
                // A provider is built on each call because the URI varies by key.
                final SettingsProvider provider = new SettingsProvider(uri, resolver);
                settingValue = provider.getValue(setting);
            } catch (SettingsProvider.SettingsInternalException internalException) {
                Log.e(TAG, "getString:: Get operation failed due to internal error. " +
                        "Returning null.");
            } catch (
                    final SettingsProvider.SettingNotSupportedException notSupportedException) {
                Log.e(TAG, String.format("getString:: Given settings: %s is not " +
                        "supported in %s" + ".Returning null", setting, uri.toString()));
            }
        }
        return settingValue;
    }
}
