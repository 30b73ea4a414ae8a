package amazon.alexa.alerts.asp.tasks;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.asp.AspTimespec;

import android.util.Log;

import com.amazon.asp.AudioSignalProcessor;

/**
 * Asynchronously notify ASP component of alarm state change
 */
public class NotifyAlarmStateWithTimestampToAspAysncTask
        extends AbstractAspCommandDataAsyncTask<Integer, Void, Integer> {
    private static final String TAG =
            LogUtils.getLogTag(NotifyAlarmStateWithTimestampToAspAysncTask.class);
    /**
     * Three 4-byte ints: state at offset 0, seconds at 4 and fractional nanoseconds at 8.
     */
    private static final int BUFFER_SIZE_FOR_STATE_AND_TIMESPEC = 12;

    /**
     * Constructor for NotifyAlarmStateWithTimestampToAspAysncTask
     *
     * @param audioSignalProcessor The AudioSignalProcessor instance which this async task wraps.
     * @param commandCode The command code which will be used in this async task when sending
     *                    data to AudioSignalProcessor.
     */
    public NotifyAlarmStateWithTimestampToAspAysncTask(
            AudioSignalProcessor audioSignalProcessor, int commandCode) {
        super(audioSignalProcessor, commandCode);
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        // Same argument rule as NotifyAlarmPlaybackStateToAspAsyncTask: at least one non-null
        // Integer.
        final int stateCode = integers[0];

        this.createBuffer(BUFFER_SIZE_FOR_STATE_AND_TIMESPEC);

        // One AspTimespec instance supplies both the logged value and the sent fields.
        final AspTimespec aspTimespec = new AspTimespec();
        Log.i(TAG, "Notifying ASP for playback state " + stateCode + " and timestamp "
                + aspTimespec.getNanoTime());
        // The put order fixes that layout, and a fourth putInt would throw
        // BufferOverflowException.
        getByteBuffer().putInt(stateCode);
        getByteBuffer().putInt(aspTimespec.getSeconds());
        getByteBuffer().putInt(aspTimespec.getFractionalNanoseconds());
        return sendCommand();
    }
}
