/*
 * Maps setting keys to the content URI that stores them. Subclasses must call initUriMap before
 * getUri, which returns null for an unknown key.
 */
package com.amazon.alexa.settings.store;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

abstract class BaseSettingsUris implements SettingsUriResolver {
    protected static final Uri DEFAULT_URI = Uri.parse("content://com.amazon.settings.provider" +
            ".settingsproxy/settings");

    private Map<String, Uri> uriMap;

    @Override
    public Uri getUri(final String key) {
        return uriMap.get(key);
    }

    /**
     * Subclass overrides call this first, because it creates the map they add to.
     */
    protected void initUriMap() {
        uriMap = new HashMap<String, Uri>();

        uriMap.put("device_locale", DEFAULT_URI);

        uriMap.put("earcon_wakeword", DEFAULT_URI);

        uriMap.put("earcon_end_speech", DEFAULT_URI);
     }

    protected Map<String, Uri> getUriMap() {
        return uriMap;
    }
}
