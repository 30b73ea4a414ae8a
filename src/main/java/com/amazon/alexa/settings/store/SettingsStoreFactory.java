/*
 * Wires a SettingsStoreImpl to a SettingsPolicyResolverFactory built from the same context. The
 * resolver is then chosen once, inside the store's constructor.
 */
package com.amazon.alexa.settings.store;

import android.content.Context;

public class SettingsStoreFactory {

    public SettingsStoreFactory() {
    }

    public SettingsStore createSettingsStore(final Context context) {
        return new SettingsStoreImpl(context, createPolicyUriResolver(context));
    }

    SettingsPolicyResolverFactory createPolicyUriResolver(final Context context) {
        return new SettingsPolicyResolverFactory(context);
    }
}
