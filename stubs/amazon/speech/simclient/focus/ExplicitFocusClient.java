// Stand-in for the speech service's explicit focus client.
package amazon.speech.simclient.focus;

import amazon.speech.simclient.SpeechServiceRecord;

import android.content.Context;

/**
 * Takes and releases focus of a type (1 audio alert, 51 visual); each call goes to the record.
 */
public class ExplicitFocusClient {
    private final Context mContext;

    public ExplicitFocusClient(final Context context) {
        mContext = context;
    }

    public void addFocus(final String namespace, final int type) {
        SpeechServiceRecord.record(mContext, "focus-add", namespace, String.valueOf(type), null);
    }

    public void releaseFocus(final String namespace, final int type) {
        SpeechServiceRecord.record(mContext, "focus-release", namespace, String.valueOf(type), null);
    }
}
