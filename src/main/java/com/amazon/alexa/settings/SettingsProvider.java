/*
 * Reads one setting's value column from a content provider URI, selecting the row whose name
 * matches the key. query sorts the outcome into three cases: a cursor on a row whose first column
 * is non-null, SettingsInternalException for a failure or a null value, and
 * SettingNotSupportedException when no row matches. getValue then reads the string and closes the
 * cursor.
 */
package com.amazon.alexa.settings;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * This class is used for getting values from Settings Content Provider
 */
public class SettingsProvider {

    private static final String TAG = SettingsProvider.class.getSimpleName();
    private static final String[] PROJECTION = {"value"};
    
    private final Uri uri;
    private final ContentResolver resolver;

    public SettingsProvider(final Uri uri, final ContentResolver resolver) {
        this.uri = uri;
        this.resolver = resolver;
    }

    private void closeCursor(final Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * On success the returned cursor is still open and positioned on the first row, so the caller
     * owns it and must close it, as getValue does in its finally block.
     */
    private Cursor query(final String key)
            throws SettingsInternalException, SettingNotSupportedException {
        // Avoid using SQL injection, pass in argument separately instead of concatenate into string
        Cursor cursor = null;
        boolean result;
        try {
            cursor = resolver.query(uri, PROJECTION, "name=?", new String[]{key}, null);
            // A null cursor from the resolver makes this line throw, and the catch below turns
            // that into SettingsInternalException like any other failure.
            result = cursor.moveToFirst();
        } catch (Exception e) {
            closeCursor(cursor);
            throw new SettingsInternalException("Internal Error", e);
        }
        // Every failing path closes the cursor before throwing, so only the success path hands an
        // open cursor out.
        if (result) {
            if (cursor.isNull(0)) {
                closeCursor(cursor);
                throw new SettingsInternalException(
                        "Got null from contentprovider. Error reading setting.");
            }
        } else {
            closeCursor(cursor);
            throw new SettingNotSupportedException("Setting not supported");
        }
        return cursor;
    }


    /**
     * Gets the query result as String.
     *
     * @param key
     * @return Query result cast as Java String. Might be an empty string.
     * @throws SettingsInternalException
     * @throws SettingNotSupportedException
     */
    public String getValue(final String key) throws SettingsInternalException,
            SettingNotSupportedException {
        String value = null;
        Cursor cursor = query(key);
        try {
            value = cursor.getString(0);
        } finally {
            closeCursor(cursor);
        }
        return value;
    }

    /**
     * An abstract checked base, so callers can catch both failure kinds in one clause.
     */
    public static abstract class SettingsException extends Exception {

        public SettingsException(final String message) {
            super(message);
        }

        public SettingsException(final String message, final Throwable t) {
            super(message, t);
        }
    }

    public static class SettingsInternalException extends SettingsException {
        public SettingsInternalException(final String message) {
            super(message);
        }

        public SettingsInternalException(final String message, final Throwable t) {
            super(message, t);
        }
    }

    public static class SettingNotSupportedException extends SettingsException {
        public SettingNotSupportedException(final String message) {
            super(message);
        }
    }
}
