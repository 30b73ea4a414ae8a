package amazon.alexa.alerts.asp.tasks;

import amazon.alexa.alerts.adau.LogUtils;

import android.util.Log;

import com.amazon.asp.AudioSignalProcessor;

/**
 * NotifyAlarmPlaybackStateToAspAsyncTask is an async task for sending alarm state to
 * AudioSignalProcessor via commands.
 */
public class NotifyAlarmPlaybackStateToAspAsyncTask
        extends AbstractAspCommandDataAsyncTask<Integer, Void, Integer> {
    private static final String TAG =
            LogUtils.getLogTag(NotifyAlarmPlaybackStateToAspAsyncTask.class);
    /**
     * Room for exactly one int, which is 4 bytes.
     */
    private static final int BUFFER_SIZE_FOR_ALARM_STATE = 4;

    /**
     * Constructor for NotifyAlarmPlaybackStateToAspAsyncTask
     *
     * @param audioSignalProcessor The AudioSignalProcessor instance which the async task wraps
     */
    public NotifyAlarmPlaybackStateToAspAsyncTask(AudioSignalProcessor audioSignalProcessor) {
        super(audioSignalProcessor, 9);
    }

    @Override
    protected Integer doInBackground(Integer... state) {
        // Needs at least one argument. Calling execute() with none throws
        // ArrayIndexOutOfBoundsException, and a null element throws NullPointerException on
        // unboxing.
        final int stateCode = state[0];
        Log.i(TAG, "Notifying ASP for playback state: " + stateCode);
        createBuffer(BUFFER_SIZE_FOR_ALARM_STATE);
        getByteBuffer().putInt(stateCode);
        return sendCommand();
    }
}
