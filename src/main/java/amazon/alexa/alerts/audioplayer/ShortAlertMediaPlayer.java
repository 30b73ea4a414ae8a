/*
 * Adapts AlertsMediaPlayer for short alerts so that each finished clip asks the owning
 * ShortAlertPlayerManager to schedule the next play. init calls the parent and then registers this
 * object as the completion listener of the underlying MediaPlayer. onCompletion forwards to
 * playNext.
 */
package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.adau.LogUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import java.lang.ref.WeakReference;

public class ShortAlertMediaPlayer extends AlertsMediaPlayer implements MediaPlayer.OnCompletionListener {
    private static final String TAG =  LogUtils.getLogTag(ShortAlertMediaPlayer.class);

    /**
     * Weak, so this player does not keep the manager reachable; once the reference is cleared,
     * completion only logs a warning.
     */
    private WeakReference<ShortAlertPlayerManager> mAudioPlayerManagerWeakReference;

    public ShortAlertMediaPlayer(final ShortAlertPlayerManager audioPlayerManager) {
        mAudioPlayerManagerWeakReference = new WeakReference<>(audioPlayerManager);
    }

    @Override
    public void init(final Context context, final int resourceId, final AudioAttributes audioAttributes,
                     final int sessionId, final AlertsMediaPlayer.OnMediaPlayerStateListener listener) {
        Log.i(TAG, "Initializing short alert media player");
        super.init(context, resourceId, audioAttributes, sessionId, listener);
        // The listener is attached only if the parent actually created a MediaPlayer.
        if (getMediaPlayer() != null) {
            getMediaPlayer().setOnCompletionListener(this);
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        Log.i(TAG, "onCompletion");
        ShortAlertPlayerManager playerManager = mAudioPlayerManagerWeakReference.get();
        if (playerManager != null) {
            playerManager.playNext();
        } else {
            Log.w(TAG, "No short alert player manager available");
        }
    }
}
