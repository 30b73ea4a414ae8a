package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.adau.LogUtils;

import android.media.AudioManager;
import android.util.Log;

/**
 * This class is a default implementation of an OnAudioFocusChangeListener.
 */
public class DefaultFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = LogUtils.getLogTag(DefaultFocusChangeListener.class);
    private AudioManager mAudioManager;

    /**
     * Must be set through setAudioPlayerManager before any focus change arrives, because every
     * known case dereferences it.
     */
    protected AudioPlayerManager mAudioPlayerManager;

    DefaultFocusChangeListener(AudioManager audioManager) {
        mAudioManager = audioManager;
    }

    /**
     * Called when the audio focus of the system is updated. This callback is received when another application
     * wants to temporarily play noise (e.g. a navigation app giving directions or a foreground app firing a notification).
     *
     * @param focusChange the type of focus change.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // While an alert should keep focus, both kinds of loss re-request focus instead of
        // silencing it. A permanent loss otherwise stops playback and abandons focus. A transient
        // loss only pauses, so a later gain can resume. Gain both resumes and restores volume,
        // which undoes either a pause or a duck.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.i(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
                if (mAudioPlayerManager.getShouldRetainAudioFocus()) {
                    Log.i(TAG, "Reacquiring audio focus as we are still ringing after loss of audio focus");
                    mAudioPlayerManager.acquireAudioFocus();
                } else {
                    Log.i(TAG, "else case, stopping audio and abandoning focus");
                    mAudioPlayerManager.stopAudio();
                    // Abandoning with this listener ends further focus callbacks to it.
                    mAudioManager.abandonAudioFocus(this);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.i(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                if (mAudioPlayerManager.getShouldRetainAudioFocus()) {
                    Log.i(TAG, "Reacquiring audio focus as we are still ringing after transient loss of audio focus");
                    mAudioPlayerManager.acquireAudioFocus();
                } else {
                    Log.i(TAG, "else case, pausing");
                    mAudioPlayerManager.pauseAudio();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.i(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                mAudioPlayerManager.duckVolume();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.i(TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
                mAudioPlayerManager.resumeAudio();
                mAudioPlayerManager.restoreVolume();
                break;
            default:
                Log.i(TAG, "Unknown audio focus change code " + focusChange);
        }
    }

    /**
     * Set the audio player manager. Should be done after the manager constructor calls.
     *
     * @param audioPlayerManager the AudioPlayerManager to use for callbacks.
     */
    void setAudioPlayerManager(AudioPlayerManager audioPlayerManager) {
        mAudioPlayerManager = audioPlayerManager;
    }
}
