package amazon.alexa.alerts.asp.tasks;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.asp.deathhandlers.AudioSignalProcessorCommandDeathHandler;

import android.util.Log;

import com.amazon.asp.AudioSignalProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Abstract class which can be subclassed by other async tasks which will send
 * data to AudioSignalProcessor via command(int, byte[], byte[]).
 *
 * This class will attempt to send data to AudioSignalProcessor, and it will
 * handle the reconnection logic in the event that AudioSignalProcessor's process
 * dies.
 *
 */
public abstract class AbstractAspCommandDataAsyncTask<Params, Progress, Result> extends AspAsyncTask<Params, Progress, Result> {
    private static final String TAG = LogUtils.getLogTag(AbstractAspCommandDataAsyncTask.class);

    private int mCommandCode;

    private ByteBuffer mByteBuffer;

    public AbstractAspCommandDataAsyncTask(AudioSignalProcessor asp, int commandCode) {
        super(asp);
        mCommandCode = commandCode;
    }

    /**
     * Creates the ByteBuffer to hold the data to send to AudioSignalProcessor.
     * @param bufferSize The size of the buffer to create
     */
    protected void createBuffer(int bufferSize) {
        // Native order, not ByteBuffer's big-endian default, decides how the ints that subclasses
        // put are laid out. allocate gives an array-backed buffer, which array() needs.
        mByteBuffer = ByteBuffer.allocate(bufferSize).order(ByteOrder.nativeOrder());
    }

    /**
     * Gets the ByteBuffer which holds the byte array to be sent to AudioSignalProcessor.
     * @return the data buffer, or null if it has not been created
     */
    protected ByteBuffer getByteBuffer() {
        return mByteBuffer;
    }

    /**
     * Sends a command with a data buffer string to AudioSignalProcessor.
     *
     * @return AudioSignalProcessor.command(mCommandCode, dataToSend, replyData) result code, or
     *          Integer.MIN_VALUE when sending the command fails due to an IllegalStateException
     */
    protected int sendCommand() {
        // createBuffer must run before sendCommand.
        if(null == mByteBuffer) {
            throw new IllegalStateException("No data to send to AudioSignalProcessor! Has the data been created?");
        }

        //NOTE: No reply data is expected back from command().
        byte[] replyData = new byte[]{};
        // array() returns the whole backing array regardless of position, so all bufferSize bytes
        // are sent even if fewer were written.
        byte[] dataToSend = mByteBuffer.array();

        // A new handler per send holds its own copy of these bytes, so a retry resends this exact
        // command.
        AudioSignalProcessorCommandDeathHandler deathHandler =
                new AudioSignalProcessorCommandDeathHandler(getAudioSignalProcessor(), mCommandCode, dataToSend, replyData);

        // Stays Integer.MIN_VALUE when linkToDeath or command throws IllegalStateException.
        int result = Integer.MIN_VALUE;

        try {
            Log.i(TAG, "Sending command code " + mCommandCode + " to AudioSignalProcessor");
            // Linked before command() so a process death during the call reaches the handler.
            getAudioSignalProcessor().linkToDeath(deathHandler);
            result = getAudioSignalProcessor().command(mCommandCode, dataToSend, replyData);
            Log.i(TAG, "Sent command code " + mCommandCode + " to AudioSignalProcessor, got command result: " + result);

        } catch (IllegalStateException ise) {
            Log.e(TAG, "Error sending command to AudioSignalProcessor" , ise);
        }

        return result;
    }

}
