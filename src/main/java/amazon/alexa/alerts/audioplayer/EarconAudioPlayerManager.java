/*
 * Plays an alert's earcon on a loop while a volume manager moves the volume along a ramp.
 * playRingingSound picks the fallback earcon from the AlertConfig style, or from the built-in name
 * if the style has none. It then builds an AlertsMediaPlayer with this object as its state
 * listener, and gives the volume manager a ramp tied to that player. When the player is ready,
 * onPrepared turns on looping and starts the ramp before the base class handles the player.
 * mMediaPlayer is set only by playRingingSound or setMediaPlayer, and the pause, resume, stop and
 * shutdown paths use it directly, so one of those two must run first. stopAudio ducks the volume
 * first and stops the player 25 ms later in stopAudioSmoothed.
 */
package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.R;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

public class EarconAudioPlayerManager extends AudioPlayerManager {

    private static final String TAG = LogUtils.getLogTag(EarconAudioPlayerManager.class);
    /**
     * Earcon resource name used when the AlertConfig style leaves defaultEarcon unset.
     */
    private static final String FALLBACK_RESOURCE_STRING = "default_alert_earcon";
    /**
     * Milliseconds between ducking the volume in stopAudio and the real stop in stopAudioSmoothed.
     */
    static final int AUDIO_OFF_SMOOTHING_MS = 25;

    private AlertsMediaPlayer mMediaPlayer;
    private AlertsVolumeManager mVolumeManager;
    /**
     * Passed to the ramp factory on every playRingingSound call and decides whether the ramp
     * ascends.
     */
    private boolean mShouldAscend;

    EarconAudioPlayerManager(Context context, boolean shouldAscend,
                             AudioManager.OnAudioFocusChangeListener focusChangeListener, Handler handler) {
        super(context, focusChangeListener, handler);
        mShouldAscend = shouldAscend;
        // The shared singleton by default; setVolumeManager can replace it.
        mVolumeManager = AlertsVolumeManager.getInstance();
    }

    private AlertsMediaPlayer initializeMediaPlayerWithEarcon(String resourceString, String fallback,
                                                        AudioAttributes audioAttributes, int sessionId) {
        Log.i(TAG, "initializeMediaPlayerWithEarcon");

        // The fallback name goes to getAudioFileId along with the requested name, so the lookup
        // has a second resource to use.
        final int resId = getAudioFileId(resourceString, fallback);

        final AlertsMediaPlayer mediaPlayer = new AlertsMediaPlayer();
        mediaPlayer.init(getContext(), resId, audioAttributes, sessionId, this);
        return mediaPlayer;
    }

    @Override
    protected void duckVolume() {
        Log.i(TAG, "duckVolume");
        mVolumeManager.duckVolume();
    }

    AlertsMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    protected void initVolumeManager(final TimedEvent alarm) {
        Log.i(TAG, "initialize volume manager");
        final IVolumeRampFactory volumeRampFactory = new DefaultVolumeRampFactory();
        final IVolumeRamp volumeRamp = volumeRampFactory.getVolumeRamp(alarm, mShouldAscend, getContext());
        // Binds the ramp to the current mMediaPlayer, so the player must be created first;
        // playRingingSound keeps that order.
        mVolumeManager.set(volumeRamp, mMediaPlayer, getHandler());
    }

    @Override
    public void onPrepared(AlertsMediaPlayer mp) {
        Log.i(TAG, "onPrepared");
        mMediaPlayer.setLooping(true);
        mVolumeManager.start();
        super.onPrepared(mp);
    }

    @Override
    protected void pauseAudio() {
        Log.i(TAG, "pauseAudio");
        // The ramp is stopped only while sound is playing, so pausing an idle player leaves the
        // volume manager untouched.
        if (mMediaPlayer.isPlaying()) {
            mVolumeManager.stop();
            mMediaPlayer.pause();
        }
    }

    @Override
    public void playRingingSound(final TimedEvent alarm) {
        Log.i(TAG, "playRingingSound： " +  alarm.getNotificationId());
        recordAudioPreparedToPlay();
        // The TypedArray is read and then recycled at once; the fallback string is copied out
        // before recycle.
        final TypedArray a = getContext().obtainStyledAttributes(R.style.AlertConfig, R.styleable.AlertConfig);
        String fallbackEarcon = a.getString(R.styleable.AlertConfig_defaultEarcon);
        if (fallbackEarcon == null) {
            fallbackEarcon = FALLBACK_RESOURCE_STRING;
        }
        a.recycle();
        final String earconResourceString = getEarcon(alarm.getAlertEarcon(), fallbackEarcon);
        mMediaPlayer = initializeMediaPlayerWithEarcon(
                earconResourceString, fallbackEarcon, buildAudioAttributes(), generateSessionId());
        initVolumeManager(alarm);
    }

    @Override
    protected void restoreVolume() {
        Log.i(TAG, "restoreVolume");
        mVolumeManager.restoreVolume();
    }

    @Override
    protected void resumeAudio() {
        Log.i(TAG, "resumeAudio");
        // The ramp restarts before playback resumes, so the volume is already being driven when
        // sound returns.
        mVolumeManager.restart();
        playAudio(mMediaPlayer);
    }

    void setMediaPlayer(AlertsMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    void setVolumeManager(AlertsVolumeManager volumeManager) {
        mVolumeManager = volumeManager;
    }

    @Override
    public void shutdown() {
        Log.i(TAG, "shutdown");
        mVolumeManager.stop();
        mMediaPlayer.release();
        getAudioManager().abandonAudioFocus(getFocusChangeListener());
    }

    @Override
    public void stopAudio() {
        Log.i(TAG, "stopAudio");
        mVolumeManager.duckVolume();
        // Let the ducked volume settle briefly before stopping, to smooth the audio off.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAudioSmoothed();
            }
        }, AUDIO_OFF_SMOOTHING_MS);
    }

    void stopAudioSmoothed() {
        Log.i(TAG, "stopAudioSmoothed");
        // Focus is given up first, then the player is stopped, the ducked volume is restored, and
        // the player is released last.
        getAudioManager().abandonAudioFocus(getFocusChangeListener());

        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mVolumeManager.stopAndRestoreVolume();

        mMediaPlayer.release();
    }

}
