package com.amazon.alexa.settings.store;

/**
 * Builds a resolver; SettingsStoreImpl calls it once, in its constructor.
 */
public interface SettingsUriResolverProvider {
    SettingsUriResolver createUriResolver();
}
