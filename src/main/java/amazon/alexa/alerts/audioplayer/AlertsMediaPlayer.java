package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.R;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.amazon.k.a.b_2;

import java.io.IOException;

/**
 * This is a wrapper for {@link MediaPlayer} providing helper methods for the user of this wrapper to more easily
 * handle releasing the {@link MediaPlayer} resources.
 */
public class AlertsMediaPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * The string identifier for logging.
     */
    private static final String TAG = LogUtils.getLogTag(AlertsMediaPlayer.class);

    /**
     * Volume used when restoring without a volume specification.
     */
    private static final float NORMAL_VOLUME = 1.0f;

    /**
     * Type of MEDIA_VOLUME we are interested in,
     * refer {@link com.amazon.k.a.b_2}
     */
    private static final int    ALERTS_MEDIA_VOLUME_TYPE = 4; // STREAM_ALARM

    /**
     * Marker value meaning that no duck volume was given in the configuration.
     */
    private static final float DUCK_VOLUME_UNDEFINED = -1.0f;

    /**
     * A reference to the current media player.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * A reference to the android {@link Context}.
     */
    private Context mContext;

    /**
     * A flag to keep track of whether or not the volume has been lowered.
     */
    private boolean mVolumeLowered;

    /**
     * Is media play in valid ready state.
     */
    private boolean mInitialized;

    /**
     * Hold the reference to listener of media player state changes.
     */
    private OnMediaPlayerStateListener mMediaPlayerStateListener;

    /**
     * The duck volume read from the alert configuration.
     */
    private float mDuckVolume;

    /**
     * Alerts volume specification object used to handle every volume adjustments.
     */
    private b_2 mVolumeSpecification;

    /**
     * Releases any previous player, then builds one that prepares asynchronously. The wrapper
     * counts as initialized only after onPrepared runs, so calls made before then are logged and
     * ignored. If the asset cannot be opened or the player cannot be set up, mMediaPlayer stays
     * null and no duck volume or volume specification is set up.
     */
    public void init(Context context, int alertOrMusicAsset, AudioAttributes audioAttributes, int audioSessionId, OnMediaPlayerStateListener l) {
        Log.i(TAG, "Initializing media player");

        // Make sure the media player is released before creating a new one.
        release();

        mContext = context;
        mMediaPlayerStateListener = l;
        mMediaPlayer = createAndPrepareMediaPlayer(alertOrMusicAsset, audioAttributes, audioSessionId);

        if (mMediaPlayer != null) {
            // If media player created, then get the required duck volume for that player.
            TypedArray a = context.obtainStyledAttributes(R.style.AlertConfig, R.styleable.AlertConfig);
            mDuckVolume = a.getFloat(R.styleable.AlertConfig_duckVolume, DUCK_VOLUME_UNDEFINED);
            // The TypedArray must be recycled once the value has been read.
            a.recycle();

            // Exact float comparison works because getFloat returns the default marker unchanged
            // when the attribute is absent. When a duck volume is configured, no volume
            // specification is created, so ducking uses mDuckVolume and restoring uses
            // NORMAL_VOLUME.
            if (mDuckVolume == DUCK_VOLUME_UNDEFINED) {
                // Create volume specification object if duckVolume is not given
                // in configuration xml
                initVolumeSpec(mContext, ALERTS_MEDIA_VOLUME_TYPE);
            }
        }
    }

    protected void initVolumeSpec(Context context, int name) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mVolumeSpecification = new b_2(context, audioManager, name);
    }

    /**
     * checks if the media player is initialized or not.
     *
     * @return True if initialized, false otherwise.
     */
    public boolean isInitialized() {
        // Both checks are needed: release() clears the player, while reset() keeps the player but
        // clears the flag until it is prepared again.
        return mMediaPlayer != null && mInitialized;
    }

    /**
     * checks if the media player is playing the audio or not.
     *
     * @return True if playing, false otherwise
     */
    public boolean isPlaying() {
        if (!isInitialized()) {
            logMediaPlayerNotInitializedMessage("is playing is false");
            return false;
        } else {
            return mMediaPlayer.isPlaying();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.wtf(TAG, String.format("Failed to prepareAsync with error: %s and extra %s", MediaPlayerError.valueOf(what), MediaPlayerError.valueOf(extra)));
        // The metric name joins both codes, e.g. what 1 and extra -1004 give
        // "MEDIA_ERROR_UNKNOWN.MEDIA_ERROR_IO". Codes not in MediaPlayerError appear as "null".
        MetricsManager.getInstance().recordOccurrence(mContext, MediaPlayerError.valueOf(what) + "." + MediaPlayerError.valueOf(extra));
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // completion listener.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.i(TAG, "onPrepared");
        // The flag is set before the listener is notified, so the listener can start playback from
        // inside its callback.
        mInitialized = true;
        notifyMediaPlayerOnPrepared();
    }

    public void pause() {
        if (!isInitialized()) {
            logMediaPlayerNotInitializedMessage("cannot pause");
            return;
        }

        Log.i(TAG, "Pausing media player");
        mMediaPlayer.pause();
    }

    /**
     * The native release runs on a new thread so the caller is not blocked. The fields are cleared
     * immediately, so the wrapper reports not initialized at once even while the old player is
     * still being released. A second call with no player only logs.
     */
    public void release() {
        if (mMediaPlayer == null) {
            Log.i(TAG, "Nothing to release.");
            return;
        }

        Log.i(TAG, "Releasing media player");
        ReleaseMediaPlayerRunnable releaseMediaPlayerRunnable = new ReleaseMediaPlayerRunnable(mMediaPlayer);
        Thread releaseThread = new Thread(releaseMediaPlayerRunnable);
        releaseThread.start();

        Log.i(TAG, "Nullifying media player and volume spec");
        mMediaPlayer = null;
        mVolumeSpecification = null;
        mInitialized = false;
    }

    public void reset() {
        if (!isInitialized()) {
            logMediaPlayerNotInitializedMessage("cannot reset");
            return;
        }

        Log.i(TAG, "Resetting media player");
        // A reset player is back in its idle state and needs a new data source and preparation, so
        // it no longer counts as initialized.
        mInitialized = false;
        mMediaPlayer.reset();
    }

    public void setLooping(boolean loop) {
        if (!isInitialized()) {
            logMediaPlayerNotInitializedMessage("cannot set looping to " + loop);
            return;
        }

        Log.i(TAG, "Media player set to loop: " + loop);
        mMediaPlayer.setLooping(loop);
    }

    public void setMediaPlayerOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (mMediaPlayer != null) {
            Log.i(TAG, "Setting on completion listener");
            mMediaPlayer.setOnCompletionListener(listener);
        } else {
            Log.w(TAG, "Media player is null, can't set on completion listener");
        }
    }

    public void setVolume(float left, float right) {
        if (!isInitialized()) {
            logMediaPlayerNotInitializedMessage("cannot set volume");
            return;
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(left, right);
        } else {
            Log.wtf(TAG, String.format("Could not set volume to left: %f and right: %f, mMediaPlayer is null", left, right));
        }
    }

    public void start() {
        if (!isInitialized()) {
            logMediaPlayerNotInitializedMessage("cannot start");
            return;
        }

        Log.i(TAG, "Starting media player");
        mMediaPlayer.start();
    }

    /**
     * Unlike the other controls, this returns silently when the player is not initialized.
     */
    public void stop() {
        if (isInitialized()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Ducks only once. Further calls do nothing until restoreVolume() clears mVolumeLowered. The
     * level comes from the volume specification when there is one, otherwise from the configured
     * duck volume.
     */
    public void duckVolume() {
        // Determine whether the media player is available
        if (!isInitialized()) {
            logMediaPlayerNotInitializedMessage("cannot duck volume");
            return;
        }

        // Determine whether the volume has not already been lowered
        if (mVolumeLowered) {
            return;
        }

        // Determine volume that according to requested state (use spec or customized volume).
        float volume = (mVolumeSpecification != null) ?
                mVolumeSpecification.a(true) : mDuckVolume;

        try {
            if (mMediaPlayer != null) {
                // The flag is set before setVolume. If setVolume throws, the flag stays set, so a
                // later restoreVolume() still runs.
                mVolumeLowered = true;
                Log.i(TAG, "Ducking media player volume to " + volume);
                mMediaPlayer.setVolume(volume, volume);
            } else {
                Log.wtf(TAG, "cannot duck volume, mediaplayer is null");
            }
        } catch (IllegalStateException e) {
            Log.wtf(TAG, "Failed to duck volume: " + e.getMessage());
        }
    }

    public void restoreVolume() {
        // Determine whether the media player is available
        if (!isInitialized()) {
            logMediaPlayerNotInitializedMessage("cannot restore volume");
            return;
        }

        // If volume was not actually lowered then there is nothing to restore here.
        if (!mVolumeLowered) {
            return;
        }

        // The flag is cleared before the volume is set, so a failed restore is not retried by a
        // later call.
        mVolumeLowered = false;

        // Determine volume that according to requested state (use spec or customized volume).
        float volume = (mVolumeSpecification != null) ?
            mVolumeSpecification.a(false) : NORMAL_VOLUME;

        try {
            if (mMediaPlayer != null) {
                Log.i(TAG, "Restoring media player volume to " + volume);
                mMediaPlayer.setVolume(volume, volume);
            } else {
                Log.wtf(TAG, String.format("Could not restore volume to %f, mMediaPlayer is null", volume));
            }
        } catch (IllegalStateException | NullPointerException e) {
            Log.wtf(TAG, "Failed to restore volume");
        }
    }

    protected void setInitialized(final boolean initialized) {
        this.mInitialized = initialized;
    }

    private void logMediaPlayerNotInitializedMessage(String message) {
        Log.w(TAG, "Media player not initialized, " + message);
    }

    /**
     * Creates a media player for the given raw resource and prepares it asynchronously.
     */
    private MediaPlayer createAndPrepareMediaPlayer(int alertOrMusicAsset, AudioAttributes audioAttributes, int audioSessionId) {
        MediaPlayer mediaPlayer = null;
        // try-with-resources closes the descriptor once setDataSource has returned, which
        // MediaPlayer allows.
        try (AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(alertOrMusicAsset)) {
            if (afd == null) {
                Log.e(TAG, "Failed to open asset file by resId: " + alertOrMusicAsset);
                return null;
            }
            Log.i(TAG,"Creating and preparing media player");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(audioAttributes);
            mediaPlayer.setAudioSessionId(audioSessionId);
            // Offset and length limit playback to this resource's bytes within the file the
            // descriptor refers to.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Preparation finishes later in onPrepared. Until then isInitialized() returns false.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IOException | IllegalStateException
                | IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "Failed to create and prepare MediaPlayer", e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            return null;
        }
        return mediaPlayer;
    }

    /**
     * This sets the MediaPlayerStateListener that can be notified of MediaPlayer events such as onPrepared.
     *
     * @param listener - A listener for media player.
     */
    void setMediaPlayerStateListener(OnMediaPlayerStateListener listener) {
        mMediaPlayerStateListener = listener;
    }

    /**
     * Directly sets the MediaPlayer, marking this wrapper as initialized when it is not null.
     *
     * @param mediaPlayer - A reference to the media player to use
     */
    void setMediaPlayer(MediaPlayer mediaPlayer) {
        // A null argument leaves mInitialized as it was.
        mMediaPlayer = mediaPlayer;

        if (mediaPlayer != null) {
            mInitialized = true;
        }
    }

    /**
     * Set {@link b_2}.
     * @param volumeSpecification the volume specification object to be used for updates.
     */
    void setVolumeSpecification(b_2 volumeSpecification) {
        mVolumeSpecification = volumeSpecification;
    }

    /**
     * @return the configured duck volume.
     */
    float getDuckVolume() {
        return mDuckVolume;
    }

    /**
     * Sets the duck volume used when no volume specification is present.
     *
     * @param duckVolume the volume to duck to.
     */
    void setDuckVolume(float duckVolume) {
        mDuckVolume = duckVolume;
    }

    /**
     * @return mMediaPlayer An instance of direct reference to the {@link MediaPlayer} being used by this class.
     */
    MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Called when {@link MediaPlayer onPrepared} has been sent to the media player.
     */
    private void notifyMediaPlayerOnPrepared() {
        if (mMediaPlayerStateListener == null) {
            Log.e(TAG, "No OnMediaPlayerStateListener to notify.");
        } else {
            mMediaPlayerStateListener.onPrepared(this);
        }
    }

    /**
     * Interface that will be used to notify when the MediaPlayer is prepared.
     */
    interface OnMediaPlayerStateListener {
        void onPrepared(AlertsMediaPlayer alertsMediaPlayer);
    }

    /**
    * Releases the given media player when run, used to release it off the calling thread.
    */
    private static final class ReleaseMediaPlayerRunnable implements Runnable {
        private MediaPlayer mPlayerToRelease;

        private ReleaseMediaPlayerRunnable(MediaPlayer playerToRelease) {
            this.mPlayerToRelease = playerToRelease;
        }

        @Override
        public void run() {
            // The player was captured when the runnable was created, so clearing the wrapper's
            // field does not affect what gets released.
            if (mPlayerToRelease != null) {
                mPlayerToRelease.release();
                Log.i(TAG, "Successfully released the media player");
            } else {
                Log.w(TAG, "Releasing a null media player!");
            }
        }
    }

    /**
     * Interface that will be used to notify when media player completes.
     */
    public interface OnCompletionListener {
        void onCompletion();
    }


    /**
     * See MediaPlayer documentation.
     * http://developer.android.com/reference/android/media/MediaPlayer.html
     */

    enum MediaPlayerError {
        /**
         * The values match the MediaPlayer "what" and "extra" error codes of the same names.
         */
        MEDIA_ERROR_UNKNOWN(1),
        MEDIA_ERROR_SERVER_DIED(100),
        MEDIA_ERROR_IO(-1004),
        MEDIA_ERROR_MALFORMED(-1007),
        MEDIA_ERROR_UNSUPPORTED(-1010),
        MEDIA_ERROR_TIMED_OUT(-110);

        private final int value;

        MediaPlayerError(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants. It returns null for any code not listed, so callers
         * must tolerate null. This takes an int and is separate from the enum's built-in
         * valueOf(String).
         */
        public static MediaPlayerError valueOf(int value) {
            for (MediaPlayerError direction : values()) {
                if (direction.value == value) {
                    return direction;
                }
            }
            return null;
        }
    }
}
