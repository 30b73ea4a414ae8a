// Stand-in for the speech service's TTS player.
package amazon.speech.simclient;

import android.content.Context;
import android.net.Uri;

/**
 * Plays speech content; each request goes to the speech-service record.
 */
public class TtsPlayer {
    private final Context mContext;

    TtsPlayer(final Context context) {
        mContext = context;
    }

    public void prepare() {
        SpeechServiceRecord.record(mContext, "tts-prepare", "", "", null);
    }

    public void play(final Uri content, final String tag, final PlaybackListener listener) {
        SpeechServiceRecord.record(mContext, "tts-play", "", tag, String.valueOf(content));
    }

    public void cancel() {
        SpeechServiceRecord.record(mContext, "tts-cancel", "", "", null);
    }
}
