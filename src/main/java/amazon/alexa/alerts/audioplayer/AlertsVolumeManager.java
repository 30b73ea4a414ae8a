package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.adau.LogUtils;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

/**
 * Drives one AlertsMediaPlayer's volume along an IVolumeRamp by posting update tasks to a Handler.
 * Only getInstance() is synchronized.
 */
public class AlertsVolumeManager {
    /**
     * The string identifier for logging.
     */
    private static final String TAG = LogUtils.getLogTag(AlertsVolumeManager.class);

    /**
     * The singleton instance of the AlertsVolumeManager.
     */
    private static AlertsVolumeManager sInstance;

    /**
     * The media player to control.
     */
    private AlertsMediaPlayer mMediaPlayer;

    /**
     * The handler to post volume update tasks to or remove them from.
     */
    private Handler mHandler;

    /**
     * The volume ramp defining how the volume should change.
     */
    private IVolumeRamp mVolumeRamp;

    /**
     * Reference to currently scheduled task.
     */
    private Runnable mVolumeUpdateTask;

    /**
     * @return The singleton instance of AlertsVolumeManager.
     */
    public static synchronized AlertsVolumeManager getInstance() {
        if (sInstance == null) {
            sInstance = new AlertsVolumeManager();
        }
        return sInstance;
    }

    protected AlertsVolumeManager() { }

    /**
     * Instructs the volume manager to set the media player volume adjustment ducking level. Will stop any active volume
     * ramp processes.
     */
    public void duckVolume() {
        Log.i(TAG, "duckVolume");
        // The ramp is stopped first; otherwise its next step would overwrite the ducked volume.
        stop();
        if (mMediaPlayer != null) {
            mMediaPlayer.duckVolume();
        } else {
            Log.e(TAG, "duckVolume: mMediaPlayer is null.");
        }
    }

    /**
     * Restarts volume manager.
     */
    void restart() {
        Log.i(TAG, "restart");
        // Re-posts the last task without delay. The task keeps its original start time, so the
        // ramp resumes at the current elapsed position rather than from zero.
        if (mHandler != null && mVolumeUpdateTask != null) {
            mHandler.post(mVolumeUpdateTask);
        } else {
            Log.e(TAG, "restart failed, not initialized");
        }
    }

    /**
     * Restores the default media player volume specification level. Will stop any active volume ramp processes.
     */
    public void restoreVolume() {
        Log.i(TAG, "restoreVolume");
        // The ramp is stopped first so its next step cannot overwrite the restored volume.
        stop();
        if (mMediaPlayer != null) {
            mMediaPlayer.restoreVolume();
        } else {
            Log.e(TAG, "restoreVolume: mMediaPlayer is null.");
        }
    }

    /**
     * Initializes or re-initializes the AlertsVolumeManager with a new VolumeRamp, MediaPlayer, and Handler.
     *
     * @param volumeRamp The volume ramp defining how the volume should change.
     * @param mediaPlayer The media player to control.
     * @param handler The handler to post volume update tasks to or remove them from.
     */
    public void set(IVolumeRamp volumeRamp, AlertsMediaPlayer mediaPlayer, Handler handler) {
        // The previous player is stopped, reset and released before it is replaced. Any running
        // ramp is cancelled on the previous handler first.
        Log.i(TAG, "Setting volume ramp, media player, and handler");
        if (mHandler != null) {
            mHandler.removeCallbacks(mVolumeUpdateTask);
        }
        mVolumeUpdateTask = null;
        if (mMediaPlayer != null) {
            boolean isPlaying = mMediaPlayer.isPlaying();
            // Stop the current media player if it is running.
            if (isPlaying) {
                mMediaPlayer.stop();
            }
            // Reset and release the current media player.
            mMediaPlayer.reset();
            mMediaPlayer.release();

            // Drop the media player we currently have references to.
            mMediaPlayer = null;
        }

        // Use the given media player.
        mMediaPlayer = mediaPlayer;

        mHandler = handler;
        mVolumeRamp = volumeRamp;
    }

    /**
     * Begin a new ramp process using default task with current time derived from system clock.
     */
    public void start() {
        Log.i(TAG, "start");

        if (mMediaPlayer == null || mHandler == null || mVolumeRamp == null) {
            Log.e(TAG, "start failed, can't initialize DefaultVolumeUpdateTask");
            return;
        }

        start(new DefaultVolumeUpdateTask(mMediaPlayer, mHandler, mVolumeRamp));
    }

    /**
     * Begin a new ramp process using given task.
     */
    void start(VolumeUpdateTask task) {
        if (mMediaPlayer == null || mHandler == null || mVolumeRamp == null || task == null) {
            Log.e(TAG, "start failed, not initialized");
            return;
        }

        // Set the initial volume and start the task
        float volume = mVolumeRamp.getVolume(0L);
        mMediaPlayer.setVolume(volume, volume);

        // The task is kept so that stop() can remove it and restart() can post it again.
        mVolumeUpdateTask = task;
        mHandler.postDelayed(mVolumeUpdateTask, mVolumeRamp.getDeltaT(0L));
    }

    /**
     * Stops the currently running volume ramp process.
     */
    public void stop() {
        Log.i(TAG, "stop");
        if (mHandler == null) {
            Log.e(TAG, "AlertsVolumeManagerStopFailed: mHandler is null.");
        } else {
            // Removes only pending posts of the current task.
            mHandler.removeCallbacks(mVolumeUpdateTask);
        }
    }

    /**
     * Stops the currently running volume ramp process and restores the media player's default volume.
     */
    public void stopAndRestoreVolume() {
        Log.i(TAG, "stopAndRestoreVolume");
        stop();
        if (mMediaPlayer != null) {
            mMediaPlayer.restoreVolume();
        } else {
            Log.e(TAG, "stopAndRestoreVolume: mMediaPlayer is null.");
        }
    }

    /** A {@link Runnable} which re-posts itself until cancelled. */
    static abstract class VolumeUpdateTask implements Runnable {
        private final long mStartTime;
        private final AlertsMediaPlayer mMediaPlayer;
        private final Handler mHandler;
        private final IVolumeRamp mVolumeRamp;

        VolumeUpdateTask(AlertsMediaPlayer mediaPlayer, Handler handler, IVolumeRamp volumeRamp) {
            if (mediaPlayer == null || handler == null || volumeRamp == null) {
                throw new IllegalArgumentException("Null value VolumeUpdateTask");
            }

            // Fixed at construction, so each run measures from when the task was created. For
            // example, created at 10000 and run at 10500 gives deltaT 500.
            mStartTime = getTime();
            mMediaPlayer = mediaPlayer;
            mHandler = handler;
            mVolumeRamp = volumeRamp;
        }

        /**
         * @return Current time in milliseconds.
         */
        abstract long getTime();

        @Override
        public void run() {
            long now = getTime();
            long deltaT = now - mStartTime;
            float volume = mVolumeRamp.getVolume(deltaT);
            long nextDeltaT = mVolumeRamp.getDeltaT(deltaT);
            mMediaPlayer.setVolume(volume, volume);
            // The task re-posts itself indefinitely; it ends only when stop() removes its
            // callbacks.
            mHandler.postDelayed(this, nextDeltaT);
        }
    }

    private static class DefaultVolumeUpdateTask extends VolumeUpdateTask {
        DefaultVolumeUpdateTask(AlertsMediaPlayer mediaPlayer, Handler handler, IVolumeRamp volumeRamp) {
            super(mediaPlayer, handler, volumeRamp);
        }

        @Override
        long getTime() {
            // elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes, so
            // ramp timing is not disturbed.
            return SystemClock.elapsedRealtime();
        }
    }
}
