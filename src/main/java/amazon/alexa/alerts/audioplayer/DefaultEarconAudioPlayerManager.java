/*
 * Plays an alert, reminder or timer earcon from a bundled resource and repeats it a set number of
 * times. playRingingSound stores the event and its loop count, then builds the player and volume
 * manager on the handler's thread. onPrepared either plays reminders once or defers to the
 * superclass. Each finished playback runs onCompletion, which decrements the count and either
 * schedules a replay after the event's loop pause or notifies the completion listener. stopAudio
 * cancels any pending replay before stopping.
 */
package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.R;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

/**
 * Default implementation class of EarconAudioPlayerManager, which plays earcon from on-device resource.
 */
public class DefaultEarconAudioPlayerManager extends EarconAudioPlayerManager
        implements  MediaPlayer.OnCompletionListener {

    private static final String TAG = LogUtils.getLogTag(DefaultEarconAudioPlayerManager.class);

    private int mLoopCount;
    private TimedEvent mRingingTimedEvent;
    private Runnable mReplayRunnable;

    public DefaultEarconAudioPlayerManager(Context context,
                                           boolean isFocusAcquired,
                                           AudioManager.OnAudioFocusChangeListener fallbackFocusChange,
                                           Handler handler) {
        super(context, isFocusAcquired, fallbackFocusChange, handler);

    }

    /**
     * Reminder is checked before timer; any other event uses the alert earcon.
     */
    private int getResourceId(TimedEvent timedEvent) {
        int resourceId = R.raw.default_alert_earcon;
        if (timedEvent.isReminder()) {
            resourceId = R.raw.default_reminder_earcon;
        } else if (timedEvent.isTimer()) {
            resourceId = R.raw.default_timer_earcon;
        }

        return resourceId;
    }

    private AlertsMediaPlayer initializeMediaPlayerWithEarcon(AudioAttributes audioAttributes, int sessionId, int resId) {
        Log.i(TAG, "Initializing media player with earcon");

        AlertsMediaPlayer mediaPlayer = new AlertsMediaPlayer();
        // This manager is handed to init and registered as the completion listener, so the
        // onPrepared and onCompletion below drive playback and repetition.
        mediaPlayer.init(getContext(), resId, audioAttributes, sessionId, this);
        mediaPlayer.setMediaPlayerOnCompletionListener(this);
        return mediaPlayer;

    }

    /**
     * Ducking and restoring are no-ops here, so focus changes that ask for ducking leave the
     * earcon volume unchanged.
     */
    @Override
    protected void duckVolume() {
    }

    int getLoopCount() {
        return mLoopCount;
    }

    TimedEvent getRingingTimedEvent() {
        return mRingingTimedEvent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion");
        // Example: a loop count of 3 plays, then replays at 2 and at 1, and notifies at 0. A count
        // of 0 or 1 notifies after the first play.
        mLoopCount -= 1;
        if (mLoopCount > 0) {
            // The runnable is kept in a field so stopAudio can remove it from the handler.
            mReplayRunnable = new Runnable() {
                @Override
                public void run() {
                    playAudio(getMediaPlayer());
                }
            };
            getHandler().postDelayed(mReplayRunnable, mRingingTimedEvent.getLoopPauseMillis());
        } else {
            getOnCompletionListener().onCompletion();
        }
    }

    @Override
    public void onPrepared(AlertsMediaPlayer mediaPlayer) {
        Log.i(TAG, "onPrepared");
        if (mRingingTimedEvent.isReminder()) {
            // Looping is turned off because repetition is counted in onCompletion, with the loop
            // pause between plays.
            getMediaPlayer().setLooping(false);
            playAudio(mediaPlayer);
        } else {
            super.onPrepared(mediaPlayer);
        }
    }

    @Override
    protected void restoreVolume() {
    }

    @Override
    public void stopAudio() {
        // Removing the replay first keeps a queued replay from restarting audio after the stop.
        getHandler().removeCallbacks(mReplayRunnable);
        super.stopAudio();
    }

    /**
     * This method initializes the media player with the ringing sound earcon stored in the on-device resource and
     * starts playing the audio file.
     *
     * @param timedEvent The timed event to play its associated ringing sound.
     */
    @Override
    public void playRingingSound(final TimedEvent timedEvent) {
        Log.i(TAG, "Playing ringing sound with on-device asset.");

        recordAudioPreparedToPlay();

        // The player is built on the handler's thread. onPrepared and onCompletion read the two
        // fields, so they are assigned before the post.
        final int resId = getResourceId(timedEvent);
        mRingingTimedEvent = timedEvent;
        mLoopCount = timedEvent.getLoopCount();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                setMediaPlayer(initializeMediaPlayerWithEarcon(buildAudioAttributes(),
                        generateSessionId(),
                        resId));
                initVolumeManager(timedEvent);
            }
        });
    }
}
