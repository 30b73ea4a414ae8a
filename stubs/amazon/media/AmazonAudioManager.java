// Stand-in for the vendor audio manager (amazon.media); reached only on vendor devices with SDK 24-25.
package amazon.media;

import android.media.AudioManager;

public class AmazonAudioManager {
    /** No routing flag on this machine. */
    public static final int FLAG_AUTO_OUT = 0;

    public int requestAudioFocusWithDucking(final AudioManager.OnAudioFocusChangeListener listener,
                                            final int streamType) {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
