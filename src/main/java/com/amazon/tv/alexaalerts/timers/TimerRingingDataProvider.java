/*
 * Serves text to the ringing-timer scene by key: the header, the completion text and the voice
 * hint, each set by TimerRingingActivity. The fields start as empty strings, so a read before a
 * setter runs returns empty text instead of null. A null key yields empty text. Unknown keys are
 * logged and passed to the base provider.
 */
package com.amazon.tv.alexaalerts.timers;

import android.util.Log;
import android.view.View;

import com.amazon.tv.alexaalerts.timedevents.AbstractRingingDataProvider;

class TimerRingingDataProvider extends AbstractRingingDataProvider {
    /**
     * The {@link #getText} key corresponding to the timer completion text
     */
    static final String KEY_TIMER_COMPLETION_TEXT = "timer.text1";
    /**
     * The {@link #getText} key corresponding to the timer header
     */
    static final String KEY_TIMER_HEADER = "timer.header";
    /**
     * The {@link #getText} key corresponding to the hint text
     */
    static final String KEY_TIMER_VOICE_HINT = "timer.hint";

    private static final String TAG = "FTAA_TimerRingingDataPr";

    /**
     * Held as a CharSequence, not a String, so HTML-styled spans from the activity are kept.
     */
    private CharSequence mTimerCompletionText = "";
    private String mTimerHeader = "";
    private String mTimerVoiceHint = "";

    TimerRingingDataProvider(View rootView) {
       super(rootView);
    }

    @Override
    public int getItemCount(String s, int[] ints) {
        // Reports zero items for every key and index array.
        return 0;
    }

    @Override
    public CharSequence getText(String dataName, int[] ints) {
        CharSequence result;
        // Checked before the switch because switching on a null String throws a
        // NullPointerException.
        if (dataName == null) {
            Log.e(TAG, "Trying to retrieve data for cloverleaf scene, data name is null.");
            result = "";
        } else {
            switch (dataName) {
                case KEY_TIMER_VOICE_HINT:
                    result = mTimerVoiceHint;
                    break;
                case KEY_TIMER_COMPLETION_TEXT:
                    result = mTimerCompletionText;
                    break;
                case KEY_TIMER_HEADER:
                    result = mTimerHeader;
                    break;
                default:
                    Log.e(TAG, "Trying to retrieve data for cloverleaf scene, unknown key: " + dataName);
                    // After logging, the lookup falls back to the base provider's answer for this
                    // key.
                    result = super.getText(dataName, ints);
                    break;
            }
        }
        return result;
    }

    void setTimerCompletionText(CharSequence completionText) {
        mTimerCompletionText = completionText;
    }

    void setTimerHeader(String header) {
        mTimerHeader = header;
    }

    void setTimerVoiceHint(String hint) {
        mTimerVoiceHint = hint;
    }
}
