/*
 * Holds the intent filter for the AudioPlayer_Stop action and the permission string paired with
 * it; the class cannot be instantiated.
 */
package amazon.alexa.alerts.receiver;

import android.content.IntentFilter;

/**
 * Stops audio
 */
public final class DynAudioStopReceiver {

    private DynAudioStopReceiver() {}

    public static IntentFilter getIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.amazon.speech.AudioPlayer_Stop");
        return filter;
    }

    public static String getPermissions() {
        return "amazon.speech.permission.SEND_ALEXA_DIRECTIVE";
    }
}
