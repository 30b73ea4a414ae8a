// Stand-in for the device's vendor audio manager (amazon.media.AmazonAudioManager).
package amazon.media;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * Hands focus requests on to the platform's AudioManager and logs them.
 */
public class AmazonAudioManager {
    private static final String TAG = "AmazonAudioManagerStandIn";
    /**
     * Audio attribute flag: route the stream to the device's automatic output.
     */
    public static final int FLAG_AUTO_OUT = 1 << 16;
    private final AudioManager mAudioManager;

    public AmazonAudioManager(final Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int requestAudioFocusWithDucking(final AudioManager.OnAudioFocusChangeListener listener,
            final int streamType) {
        Log.i(TAG, "requestAudioFocusWithDucking stream " + streamType);
        return mAudioManager.requestAudioFocus(listener, streamType,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }
}
