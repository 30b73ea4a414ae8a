/*
 * Wraps one Android MediaPlayer for a single asset URI. init releases any earlier player, stores
 * the error callback and state listener, then creates the player, starts asynchronous preparation
 * and registers this object for prepared, error and completion events. A failure during creation
 * releases the partial player, notifies the error callback and leaves no player set. An error
 * event sets inErrorState, which stops the completion that follows from being passed on.
 */
package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;

public class AssetMediaPlayer extends AlertsMediaPlayer implements MediaPlayer.OnCompletionListener {

    private static final String TAG = LogUtils.getLogTag(AssetMediaPlayer.class);

    private Context mContext;
    private IAudioPlayerErrorCallback mErrorCallback;
    /**
     * Set by onError and cleared by a successful creation and by release; while it is set,
     * onCompletion does not notify the listener.
     */
    private boolean inErrorState;
    private AlertsMediaPlayer.OnCompletionListener mOnCompletionListener;

    private MediaPlayer createAndPrepareMediaPlayer(Context context, Uri assetUri, AudioAttributes audioAttributes,
            int audioSessionId) {
        MediaPlayer mediaPlayer = null;
        try {
            Log.i(TAG, "Creating and preparing asset media player");
            mediaPlayer = new MediaPlayer();
            if ("https".equals(assetUri.getScheme()) || "http".equals(assetUri.getScheme())) {
                // DNS lookup of the remote asset host, only for logging
                Log.i(TAG, "doing DNS check on ringing asset URI");
                // The address is only logged, but an unknown host throws UnknownHostException, an
                // IOException, which the catch below turns into a failed creation.
                InetAddress inetAddress = InetAddress.getByName(assetUri.getHost());
                Log.i(TAG, "inetAddress: " + (inetAddress == null ? "null" : inetAddress.toString()));
            }

            mediaPlayer.setAudioAttributes(audioAttributes);
            mediaPlayer.setAudioSessionId(audioSessionId);
            mediaPlayer.setDataSource(assetUri.toString());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            inErrorState = false;

        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException
                | NullPointerException e) {
            Log.e(TAG, "Failed to create and prepare MediaPlayer: " + e);
            // Returning null makes init skip the volume spec and completion listener setup.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (mErrorCallback != null) {
                mErrorCallback.onError();
            }
            return null;
        }
        return mediaPlayer;
    }

    public void init(final Context context, Uri assetUri, AudioAttributes audioAttributes, int audioSessionId,
            int streamType, IAudioPlayerErrorCallback error, OnMediaPlayerStateListener playerStateListener) {
        Log.i(TAG, "Creating asset media player");
        // Release any active media player during the initialize method
        release();
        mContext = context;
        // Stored before creation so that a creation failure can already reach the callback.
        mErrorCallback = error;
        setMediaPlayerStateListener(playerStateListener);

        setMediaPlayer(createAndPrepareMediaPlayer(context, assetUri, audioAttributes, audioSessionId));
        if (getMediaPlayer() != null) {
            initVolumeSpec(context, streamType);
            getMediaPlayer().setOnCompletionListener(this);
        }
    }

    /**
     *  Notifies the completion listener unless the player is in error state.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "Asset media player on completion");
        if (mOnCompletionListener != null && inErrorState == false) {
            mOnCompletionListener.onCompletion();
        } else {
            Log.w(TAG, "No onCompletion listner or in Error state");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "Asset media player on error");
        // The metric name joins the MediaPlayerError names for what and extra with a dot.
        MetricsManager.getInstance().recordOccurrence(mContext, MediaPlayerError.valueOf(what) + "." + MediaPlayerError.valueOf(extra));
        if (mErrorCallback != null) {
            mErrorCallback.onError();
        }
        inErrorState = true;
        // Returning false makes the framework call onCompletion afterwards, and inErrorState then
        // keeps that call from reaching the listener.
        return false;
    }

    /**
     * This method will release the media player and clear the completion listener.
     */

    @Override
    public void release() {
        Log.i(TAG, "Releasing asset media player");
        super.release();
        // Because the listener is cleared here, and init calls release, setOnCompletionListener
        // must be called after each init.
        mOnCompletionListener = null;
        inErrorState = false;
    }

    public void setOnCompletionListener(AlertsMediaPlayer.OnCompletionListener onCompletionListener) {
        Log.i(TAG, "Setting onCompletion listener for asset media player");
        mOnCompletionListener = onCompletionListener;

    }
}
