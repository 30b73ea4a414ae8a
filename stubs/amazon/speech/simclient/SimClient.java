// Stand-in for the speech service's client of the older API (connect, events, context, focus, TTS).
package amazon.speech.simclient;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Each call goes to the speech-service record; an event with a callback is answered as taken.
 */
public class SimClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final TtsPlayer mTtsPlayer;

    private SimClient(final Context context) {
        mContext = context;
        mTtsPlayer = new TtsPlayer(context);
    }

    /**
     * Connects on the main looper's next turn, as a bound service does.
     */
    public static void connect(final Context context, final SimConnectionListener listener) {
        MAIN.post(() -> listener.onConnect(new SimClient(context)));
    }

    public void sendEvent(final Header header, final String payload, final int priority) {
        SpeechServiceRecord.record(mContext, "event", header.getNamespace(), header.getName(), payload);
    }

    public void sendEvent(final Header header, final String payload, final EventCallback callback,
                          final int priority) {
        sendEvent(header, payload, priority);
        MAIN.post(callback::onFinish);
    }

    public void addDeviceContext(final Header header, final String payload, final boolean persistent) {
        SpeechServiceRecord.record(mContext, "context-add", header.getNamespace(), header.getName(), payload);
    }

    public void removeDeviceContext(final Header header) {
        SpeechServiceRecord.record(mContext, "context-remove", header.getNamespace(), header.getName(), null);
    }

    public void addAudioAlertFocus(final String namespace) {
        SpeechServiceRecord.record(mContext, "focus-add", namespace, "1", null);
    }

    public void releaseAudioAlertFocus(final String namespace) {
        SpeechServiceRecord.record(mContext, "focus-release", namespace, "1", null);
    }

    public void addVisualFocus(final String namespace) {
        SpeechServiceRecord.record(mContext, "focus-add", namespace, "51", null);
    }

    public void releaseVisualFocus(final String namespace) {
        SpeechServiceRecord.record(mContext, "focus-release", namespace, "51", null);
    }

    public void acknowledgeDirective(final String directiveId) {
        SpeechServiceRecord.record(mContext, "directive-ack", "", directiveId, null);
    }

    public void listen(final int milliseconds, final SimClientCallback callback) {
        SpeechServiceRecord.record(mContext, "listen", "", String.valueOf(milliseconds), null);
    }

    public TtsPlayer getTtsPlayer() {
        return mTtsPlayer;
    }

    /**
     * Names speech content the service holds by its id.
     */
    public Uri getContentUri(final String contentId) {
        return new Uri.Builder().scheme("content").authority("amazon.speech.content")
                .appendPath(contentId).build();
    }

    public void release() {
        SpeechServiceRecord.record(mContext, "release", "", "", null);
    }
}
