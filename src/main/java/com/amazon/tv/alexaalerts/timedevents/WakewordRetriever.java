/*
 * Looks up the active wakeword model name from a content provider and falls back to a default the
 * caller supplies. The one public method queries two columns, walks the rows in provider order and
 * returns as soon as one has the wanted status. logInfo writes only when the tag is loggable at
 * INFO.
 */
package com.amazon.tv.alexaalerts.timedevents;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import org.apache.commons.lang3.StringUtils;

public final class WakewordRetriever {
    static final String COLUMN_MODEL_NAME = "model_name";
    static final String COLUMN_MODEL_STATUS = "model_status";
    /**
     * A row is chosen only when its status column holds exactly this value; every other status is
     * skipped.
     */
    static final int DESIRED_WAKEWORD_STATUS = 1;
    private static final String TAG = "FTAA_DefaultWakewordRet";
    private static final Uri WAKEWORD_CONTENT_URI = Uri.parse("content://amazon.speech.wakewordservice.provider/wakeword_model");
    /**
     * This projection is what getColumnIndex searches below; a name missing from it makes
     * getColumnIndex return -1.
     */
    private static final String[] COLUMNS = { COLUMN_MODEL_NAME, COLUMN_MODEL_STATUS };

    private WakewordRetriever() {
    }
    
    /**
     * Returns the model name of the first row whose status equals DESIRED_WAKEWORD_STATUS, passed
     * through StringUtils.capitalize. Returns defaultWakeword when the provider can't be resolved
     * or no row matches. Try-with-resources closes the cursor on every path.
     */
    public static String getWakeword(final Context context, final String defaultWakeword) {
        try (final Cursor cursor = context.getContentResolver().query(
                WakewordRetriever.WAKEWORD_CONTENT_URI, WakewordRetriever.COLUMNS, null, null,
                null)) {
            // try-with-resources accepts a null resource, so a failed query reaches this check
            // instead of throwing on close.
            if (cursor == null) {
                Log.e(TAG, "Failed to resolve wakeword URI, using default wakeword=" + defaultWakeword);
                return defaultWakeword;
            }
            logInfo("Queried for wakeword;results count=" + cursor.getCount());
            while (cursor.moveToNext()) {
                final int wakewordStatus = cursor.getInt(cursor
                        .getColumnIndex(WakewordRetriever.COLUMN_MODEL_STATUS));
                if (wakewordStatus == WakewordRetriever.DESIRED_WAKEWORD_STATUS) {
                    final String wakeWord = cursor.getString(cursor
                            .getColumnIndex(WakewordRetriever.COLUMN_MODEL_NAME));
                    // capitalize changes only the first character, e.g. "computer" becomes
                    // "Computer", and returns null or empty input unchanged.
                    final String oem = StringUtils.capitalize(wakeWord);
                    logInfo("Wakeword retrieved successfully;wakeword=" + oem);
                    return oem;
                }
            }
            Log.e(TAG, "No results found with status=" + WakewordRetriever.DESIRED_WAKEWORD_STATUS + ", using default wakeword=" + defaultWakeword);
            return defaultWakeword;
        }
    }

    /**
     * The message string is still built by the caller even when the isLoggable check suppresses
     * it.
     */
    private static void logInfo(final String s) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, s);
        }
    }

}
