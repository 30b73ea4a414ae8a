/*
 * A read-only lookup of one setting's string value by its key.
 */
package com.amazon.alexa.settings.store;

public interface SettingsStore {
    String getString(String settingsKey);
}
