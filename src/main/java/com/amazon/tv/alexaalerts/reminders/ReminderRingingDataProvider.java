/*
 * Holds the texts for the reminder ringing screen and serves them by key. getText returns the
 * primary text, secondary text or hint for the three keys. A null or unknown key gets an empty
 * string and a logged error. The setters only store values; the caller must notify the provider
 * for a change to show, as the ringing activity does on each tick. getItemCount is always 0.
 */
package com.amazon.tv.alexaalerts.reminders;

import android.util.Log;
import android.view.View;

import com.amazon.tv.alexaalerts.timedevents.AbstractRingingDataProvider;

class ReminderRingingDataProvider extends AbstractRingingDataProvider {
    private static final String TAG = "FTAA_ReminderRingingDat";

    static final String KEY_GREETING_1 = "reminder.greeting1";
    static final String KEY_GREETING_2 = "reminders.greeting2";
    static final String KEY_REMINDER_HINT = "reminder.hint";

    private static final String EMPTY_STRING = "";

    /**
     * Start empty, so getText returns text even before any setter runs.
     */
    private CharSequence mPrimaryText = EMPTY_STRING;
    private CharSequence mSecondaryText = EMPTY_STRING;
    private String mHint = EMPTY_STRING;

    ReminderRingingDataProvider(View view) {
        super(view);
    }

    @Override
    public int getItemCount(String key, int[] indices) {
        return 0;
    }

    @Override
    public CharSequence getText(String key, int[] indices) {
        if (key == null) {
            Log.e(TAG, "Trying to retrieve data for cloverleaf scene, data name is null.");
            return EMPTY_STRING;
        }
        final CharSequence text;
        // Matching is on the exact key strings, so a caller must use these constants rather than
        // similar literals.
        switch (key) {
            case KEY_GREETING_1:
                text = mPrimaryText;
                break;
            case KEY_GREETING_2:
                text = mSecondaryText;
                break;
            case KEY_REMINDER_HINT:
                text = mHint;
                break;
            default:
                Log.e(TAG, "Trying to retrieve data for cloverleaf scene, unknown key: " + key);
                text = EMPTY_STRING;
                break;
        }
        return text;
    }

    void setHint(String hint) {
        mHint = hint;
    }

    void setPrimaryText(CharSequence text) {
        mPrimaryText = text;
    }

    void setSecondaryText(CharSequence text) {
        mSecondaryText = text;
    }
}
