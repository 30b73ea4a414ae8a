/*
 * Finds the active wakeword by querying the wakeword service's content provider for model names
 * and statuses, then returns the first row with status 1, capitalized. Returns null when the query
 * fails or no row matches.
 */
package com.amazon.hints;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Trace;
import android.util.Log;

/**
 * Queries the wakeword held by the Amazon Wakeword Service content provider to make an informed
 * decision for the current wakeword setting.
 */
public class WakewordModelProvider implements WakewordProvider {
    private static final String TAG = WakewordModelProvider.class.getSimpleName();
    private static final Uri WAKEWORD_URI = Uri.parse("content://amazon.speech.wakewordservice.provider/wakeword_model");

    private static final String[] PROJECTION = {"model_name", "model_status"};

    @Override
    public String getWakeword(Context context) {
        Trace.beginSection("getCurrentWakeWord");
        // try-with-resources closes the cursor on every return path, including the early null
        // return.
        try(final Cursor cursor = context.getContentResolver().query(WAKEWORD_URI, PROJECTION, null, null, null)) {
            if (cursor == null) {
                Log.e(TAG, "failed to query wakeword models!");
                return null;
            }

            String currentWakeWord = null;
            while (cursor.moveToNext()) {
                String tempWakeword = cursor.getString(cursor.getColumnIndex("model_name"));
                Log.d(TAG, "in while, wakeword: " + tempWakeword);

                int modelStatus = cursor.getInt(cursor.getColumnIndex("model_status"));
                // Rows are scanned in provider order, and the first one whose status equals 1
                // wins.
                if (modelStatus == 1) {
                    currentWakeWord = tempWakeword;
                    break;
                }
            }

            Log.d(TAG, "Current wakeword: " + currentWakeWord);
            // capitalize upper-cases only the first character and passes null through, so "alexa"
            // becomes "Alexa".
            return org.apache.commons.lang3.StringUtils.capitalize(currentWakeWord);
        } finally {
            Trace.endSection();
        }
    }
}
