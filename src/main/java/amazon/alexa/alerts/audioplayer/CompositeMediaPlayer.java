package amazon.alexa.alerts.audioplayer;

import amazon.alexa.alerts.adau.LogUtils;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays its component players one after another and can repeat the whole sequence. Each component
 * completion that reaches onCompletion advances to the next player.
 */
public class CompositeMediaPlayer extends AlertsMediaPlayer implements AlertsMediaPlayer.OnCompletionListener {

    private static final String TAG = LogUtils.getLogTag(CompositeMediaPlayer.class);
    private final List<AlertsMediaPlayer> mMediaPlayerList;
    private int mCurrentPlayerIndex = 0;
    private int mLoopPauseMillis = 0;
    /**
     * Loops are counted from 1. Because of this, a max loop count of 0 is never reached and the
     * sequence repeats until stopped or released.
     */
    private int mCurrentLoop = 1;
    private OnCompletionListener mOnCompletionListener;
    private int mMaxLoopCount;
    private Handler mLoopHandler;

    /**
     * Constructor.
     * @param mediaPlayerList list of AlertsMediaPlayer to initialize this object with.
     */
    public CompositeMediaPlayer(List<AlertsMediaPlayer> mediaPlayerList) {
        Log.i(TAG, "Creating composite media player");
       // A null list becomes an empty list. synchronizedList wraps the given list rather than
       // copying it, so the caller's list backs this player.
       if (mediaPlayerList == null) {
           mediaPlayerList = new ArrayList<>();
       }
        mMediaPlayerList = Collections.synchronizedList(mediaPlayerList);
    }

    /**
     * Call the on completion listener if it is set.
     */
    private synchronized void notifyMediaPlayerOnCompletion() {
        Log.i(TAG, "Notifying media player on completion listener");
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion();
        } else {
            Log.w(TAG, "Cannot notify media onCompletion listener since it is null");
        }
    }

    /**
     * Add a media player to the list.
     * @param mediaPlayer the AlertsMediaPlayer to add.
     */
    public synchronized void addMediaPlayer(AlertsMediaPlayer mediaPlayer) {
        Log.i(TAG, "Adding a new media player");
        mMediaPlayerList.add(mediaPlayer);
    }

    /**
     * Release all the media player and clear list.
     */
    public synchronized void clear() {
        Log.i(TAG, "Clearing composite media player");
        for (AlertsMediaPlayer mediaPlayer : mMediaPlayerList) {
            mediaPlayer.release();
        }
        mMediaPlayerList.clear();
    }

    /**
     * Duck the volume on all the media players called when focus is lost temporarily and can duck.
     */
    @Override
    public synchronized void duckVolume() {
        Log.i(TAG, "Ducking volume on composite media player");
        for (AlertsMediaPlayer mediaPlayer : mMediaPlayerList) {
            mediaPlayer.duckVolume();
        }
    }

    /**
     * Return the current media player.
     * @return the current AlertsMediaPlayer or null.
     */
    synchronized AlertsMediaPlayer getCurrentPlayer() {
        // Returns null once the list is empty, for example after release, or whenever the index is
        // out of range.
        if (mCurrentPlayerIndex >= 0 && mCurrentPlayerIndex < getNumberOfMediaPlayers()) {
            return mMediaPlayerList.get(mCurrentPlayerIndex);
        } else {
            Log.i(TAG,"No current player available");
            return null;
        }
    }

    /**
     * Get the number of media players this object contains.
     * @return the number of media players.
     */
    public synchronized int getNumberOfMediaPlayers() {
        return mMediaPlayerList.size();
    }

    /**
     * @return true if there are no AlertsMediaPlayer in the list false otherwise
     */
    synchronized boolean isEmpty() {
        return mMediaPlayerList.isEmpty();
    }

    /**
     * Return a boolean indicating if current media player is playing.
     * @return true if current media player is playing false otherwise.
     */
    @Override
    public synchronized boolean isPlaying() {
        boolean isPlaying = false;
        if (!isEmpty()) {
            AlertsMediaPlayer player = getCurrentPlayer();
            if (player == null) {
                Log.w(TAG, "Null current AlertsMediaPlayer, cannot get playstate.");
            } else {
                isPlaying = player.isPlaying();
            }
        }
        return isPlaying;
    }

    /**
     * Called when the playing of a component player has finished.
     */
    @Override
    public void onCompletion() {
        Log.i(TAG, "Composite media player onCompletion");
        playNext();
    }

    /**
     * Pause the current player.
     */
    @Override
    public synchronized void pause() {
        // With no current player, pausing is reported to the listener as completion.
        AlertsMediaPlayer player = getCurrentPlayer();
        if (player == null) {
            Log.w(TAG, "Null current AlertsMediaPlayer, cannot pause");
            notifyMediaPlayerOnCompletion();
        } else {
            Log.i(TAG, "Pausing current media player");
            player.pause();
        }

    }

    /**
     * Play the next player. If we are at the end of the list then we start playing the first player.
     */
    public synchronized void playNext() {
        // Example with three players and a max loop count of 2: indexes 0, 1 and 2 play, then the
        // sequence wraps to loop 2. After the second wrap 2 equals 2, so the listener is notified
        // and everything is released.
        Log.i(TAG, "Playing next composite media player");
        mCurrentPlayerIndex++;
        if (mCurrentPlayerIndex == getNumberOfMediaPlayers()) {
            // End of the list: one loop is finished, wrap around to the first player.
            mCurrentPlayerIndex = 0;
            if (mCurrentLoop == mMaxLoopCount) {
                Log.i(TAG, "Current loop is done");
                // The listener must be notified before release, because release clears it.
                notifyMediaPlayerOnCompletion();
                // Release so that a later start call does not play the sequence again.
                release();
                return;
            } else {
                mCurrentLoop = mCurrentLoop + 1;
                // A pause of zero or less restarts the first player at once through the start call
                // below.
                if (mLoopPauseMillis > 0) {
                    Log.i(TAG, "Starting a new loop in " + mLoopPauseMillis + " ms");
                    // The no-argument Handler binds to the calling thread's Looper. That thread
                    // must have one, and the delayed start runs on it.
                    mLoopHandler = new Handler();
                    mLoopHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            start();
                        }
                    }, mLoopPauseMillis);
                    return;
                }
            }
        }
        start();
    }

    /**
     * Release the CompositeMediaPlayer and all its component players--i.e., remove them from the list.
     */
    @Override
    public synchronized void release() {
        Log.i(TAG, "Releasing composite media player");
        clear();
        mOnCompletionListener = null; // Completion handled; no longer needed.
    }

    /**
     * Reset the composite player and all its component players.
     */
    @Override
    public synchronized void reset() {
        Log.i(TAG, "Resetting composite media player");
        for (AlertsMediaPlayer mediaPlayer : mMediaPlayerList) {
            mediaPlayer.reset();
        }
        // Only the player index is rewound; the loop counter keeps its value.
        mCurrentPlayerIndex = 0;
    }

    /**
     * Restore the current state of the player to non-ducked volume.
     */
    @Override
    public synchronized void restoreVolume() {
        Log.i(TAG, "Restoring volume on composite media player");
        for (AlertsMediaPlayer mediaPlayer : mMediaPlayerList) {
            mediaPlayer.restoreVolume();
        }
    }

    public synchronized void setLoopPauseMillis(int loopPauseMillis) {
        mLoopPauseMillis = loopPauseMillis;
    }

    /**
     * Set looping on the whole composite media player sequence. If looping is asked we set the maximum loop count
     * to zero so that we never reach the maximum loop count.
     * @param looping true if we want to repeat the sequence again false otherwise.
     */
    @Override
    public synchronized void setLooping(boolean looping) {
        Log.i(TAG, "Setting composite media player looping to " + looping);
        if (looping) {
            // Zero never matches a loop counter that starts at 1, so the sequence repeats without
            // end.
            mMaxLoopCount = 0;
        } else {
            // The current loop will be the last one.
            mMaxLoopCount = mCurrentLoop;
        }
    }

    /**
     * Set the maximum loop count for the composite media player so that we end the sequence when we reached the
     * number of required loop.
     * @param maxLoopCount the number of loops we want the composite to be played.
     */
    public synchronized void setMaxLoopCount(int maxLoopCount) {
        // A count of 1 plays the sequence once; 0 repeats it without end.
        mMaxLoopCount = maxLoopCount;
    }

    /**
     * Set the on completion listener notified when the composite media player finishes or cannot play.
     * @param onCompletionListener the on completion listener to be set.
     */
    public synchronized void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    /**
     * Set the volume with the same value on all the media players.
     * @param leftVolume value of the left volume.
     * @param rightVolume value of the right volume.
     */
    @Override
    public synchronized void setVolume(float leftVolume, float rightVolume) {
        Log.i(TAG, "Setting volume on composite media player");
        for (AlertsMediaPlayer mediaPlayer : mMediaPlayerList) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Start the current player.
     */
    @Override
    public synchronized void start() {
        // An empty or released composite reports completion immediately instead of playing.
        AlertsMediaPlayer player = getCurrentPlayer();
        if (player == null) {
            Log.w(TAG, "Null current AlertsMediaPlayer, cannot start playing");
            notifyMediaPlayerOnCompletion();
        } else {
            Log.i(TAG, "Starting current media player");
            player.start();
        }
    }

    /**
     * Stop the current player.
     */
    @Override
    public synchronized void stop() {
        if (mLoopHandler != null) {
            mLoopHandler.removeCallbacksAndMessages(null);
        }
        AlertsMediaPlayer player = getCurrentPlayer();
        if (player == null) {
            Log.w(TAG, "Null current AlertsMediaPlayer, cannot stop");
            notifyMediaPlayerOnCompletion();
        } else {
            Log.i(TAG, "Stopping current media player");
            player.stop();
            // Rewinding the index means the next start begins at the first player.
            mCurrentPlayerIndex = 0;
        }
    }
}
