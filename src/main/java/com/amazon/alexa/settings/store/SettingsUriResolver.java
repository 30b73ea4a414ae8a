package com.amazon.alexa.settings.store;

import android.net.Uri;

/**
 * Chooses the content URI for a key; a null result means the key is unmapped.
 */
public interface SettingsUriResolver {
    Uri getUri(String key);
}
