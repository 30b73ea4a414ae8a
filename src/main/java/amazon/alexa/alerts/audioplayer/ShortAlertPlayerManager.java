/*
 * Plays a short alert clip, then replays it after a fixed pause until it is stopped or the loop
 * counter hits its limit. playRingingSound picks the clip by event type: alarm, timer, or any
 * other type treated as a reminder. It builds a ShortAlertMediaPlayer that reports completion back
 * here. Each completion calls playNext, which counts the loop and posts a replay on the handler 10
 * s later; the replay notifies the playback listener and restarts the same player. pauseAudio
 * cancels a pending replay, stopAudio clears every handler callback before stopping and releasing,
 * and volume ducking is a no-op.
 */
package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

public class ShortAlertPlayerManager extends AudioPlayerManager {
    private static final String TAG = LogUtils.getLogTag(ShortAlertPlayerManager.class);

    static final String SHORTALERT_TIMER_RESOURCE_STRING = "system_alerts_melodic_02_short";
    static final String SHORTALERT_ALARM_RESOURCE_STRING = "system_alerts_melodic_01_short";
    static final String SHORTALERT_REMINDER_RESOURCE_STRING = "system_alerts_reminder_v01";
    private static final String SHORTALERT_STRING_SUFFIX = "_short";
    /**
     * Gap between the end of one play and the start of the next: 10000 ms, which is 10 s.
     */
    private static final int LOOP_PAUSE_MILLIS = 10000;
    private static final int LOOP_COUNT_DEFAULT = Integer.MAX_VALUE;
    private static final int MAX_LOOP_COUNT = Integer.MAX_VALUE;

    private ShortAlertMediaPlayer mMediaPlayer;
    /**
     * Number of plays started, beginning at 1 for the first; playNext checks it against
     * MAX_LOOP_COUNT before incrementing.
     */
    private int mCurrentLoop = 1;
    /**
     * The latest scheduled replay, kept so pauseAudio can cancel it; each playNext call replaces
     * it.
     */
    private Runnable mReplayRunnable;

    public ShortAlertPlayerManager(final Context context,
                                   final AudioManager.OnAudioFocusChangeListener focusChangeListener,
                                   final Handler handler) {
        super(context, focusChangeListener, handler);
    }

    private void startPlayer(AlertsMediaPlayer mediaPlayer) {
        Log.i(TAG, "startPlayer");
        // The playback listener is optional; the player starts whether or not one is set.
        if (getOnPlaybackStateListener() != null) {
            getOnPlaybackStateListener().onPlayerStart();
        }
        mediaPlayer.start();
    }

    @Override
    protected void pauseAudio() {
        Log.i(TAG, "pauseAudio");
        if (mReplayRunnable != null) {
            getHandler().removeCallbacks(mReplayRunnable);
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void playAudio(AlertsMediaPlayer mediaPlayer) {
        Log.i(TAG, "playAudio");
        // Unlike startPlayer, this path records the audio as actually played and does not notify
        // the playback listener.
        recordAudioActuallyPlayed();
        mediaPlayer.start();
    }

    void playNext() {
        Log.i(TAG, "playNext");

        // The check runs before the increment, so the counter stops at Integer.MAX_VALUE and never
        // overflows; at that point the player is released instead of looping.
        if (mCurrentLoop == MAX_LOOP_COUNT) {
            shutdown();
        } else {
            mCurrentLoop++;

            mReplayRunnable = new Runnable() {
                @Override
                public void run() {
                    startPlayer(mMediaPlayer);
                }
            };
            getHandler().postDelayed(mReplayRunnable, LOOP_PAUSE_MILLIS);
        }
    }

    @Override
    public void playRingingSound(final TimedEvent alarm) {
        Log.i(TAG, "playRingingSound： " +  alarm.getNotificationId());

        recordAudioPreparedToPlay();

        String earconString;
        if (alarm.getType() == TimedEvent.EventType.ALARM) {
            earconString = SHORTALERT_ALARM_RESOURCE_STRING;
        } else if (alarm.getType() == TimedEvent.EventType.TIMER) {
            earconString = SHORTALERT_TIMER_RESOURCE_STRING;
        } else {
            earconString = SHORTALERT_REMINDER_RESOURCE_STRING;
        }
        mMediaPlayer = initializeMediaPlayerWithEarcon(earconString, buildAudioAttributes(), generateSessionId());
    }

    @Override
    protected void resumeAudio() {
        Log.i(TAG, "resumeAudio");
        playAudio(mMediaPlayer);
    }

    void setMediaPlayer(ShortAlertMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    @Override
    public void shutdown() {
        Log.i(TAG, "shutdown");
        mMediaPlayer.release();
    }

    @Override
    public void stopAudio() {
        Log.i(TAG, "stopAudio");
        // Passing null removes every pending callback and message on this handler, including any
        // queued replay.
        getHandler().removeCallbacksAndMessages(null);

        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }

        mMediaPlayer.release();
    }

    ShortAlertMediaPlayer initializeMediaPlayerWithEarcon(String resourceString,
                                                          AudioAttributes audioAttributes, int sessionId) {
        Log.i(TAG, "initializeMediaPlayerWithEarcon");

        // The same name is passed as both the requested and the fallback resource, so no other
        // clip can be substituted.
        final int resId = getAudioFileId(resourceString, resourceString);

        final ShortAlertMediaPlayer mediaPlayer = new ShortAlertMediaPlayer(this);
        mediaPlayer.init(getContext(), resId, audioAttributes, sessionId, this);
        return mediaPlayer;
    }

    @Override
    protected void duckVolume() {
    }

    @Override
    protected void restoreVolume() {
    }
}
