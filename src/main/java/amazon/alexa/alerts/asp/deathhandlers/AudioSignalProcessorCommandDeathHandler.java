package amazon.alexa.alerts.asp.deathhandlers;

import amazon.alexa.alerts.adau.LogUtils;

import android.util.Log;

import com.amazon.asp.AudioSignalProcessor;

import java.util.Arrays;

/**
 * A DeathHandler class for AudioSignalProcessor.command(int cmd, byte[] in, byte[] out)
 *
 * The AudioSignalProcessor implementation requires being notified when the process currently
 * managing the native process dies. This class uses a standard command routine and the reconnection
 * logic from AbstractAudioSignalProcessorDeathHandler to retry the command operation.
 */
public class AudioSignalProcessorCommandDeathHandler extends AbstractAudioSignalProcessorDeathHandler {
    private static final String TAG = LogUtils.getLogTag(AudioSignalProcessorCommandDeathHandler.class);

    /**
     * The command code that this handler will try to send to
     * AudioSignalProcessor.command(int cmd, byte[] in, byte[] out)
     */
    private int commandCode;

    /**
     * The byte[] that the handler will try to send to AudioSignalProcessor.
     */
    private byte[] dataToSend;

    /**
     * The byte[] that the handler will try to receive back from AudioSignalProcessor
     */
    private byte[] replyData;

    /**
     * Constructor
     * @param audioSignalProcessor The AudioSignalProcessor instance of interest
     * @param commandCode The command code that this handler will try to send to
     *                    AudioSignalProcessor.command(int cmd, byte[] in, byte[] out)
     * @param dataToSend The byte[] that this handler will try to send to AudioSignalProcessor
     * @param replyData The byte[] that the handler will try to receive back from AudioSignalProcessor
     */
    public AudioSignalProcessorCommandDeathHandler(AudioSignalProcessor audioSignalProcessor,
            int commandCode, byte[] dataToSend, byte[] replyData) {
        super(audioSignalProcessor);
        this.commandCode = commandCode;
        // Copies keep later changes to the caller's arrays out of retries. Neither array may be
        // null, because Arrays.copyOf would throw NullPointerException.
        this.dataToSend = Arrays.copyOf(dataToSend, dataToSend.length);
        // Anything a retry writes into the reply array lands in this copy, never in the caller's
        // array.
        this.replyData = Arrays.copyOf(replyData, replyData.length);
    }

    /**
     * @see amazon.alexa.alerts.asp.deathhandlers.AbstractAudioSignalProcessorDeathHandler#logBinderDiedMessage()
     */
    @Override
    public void logBinderDiedMessage() {
        Log.wtf(TAG, "AudioSignalProcessor died while trying to send command code " + commandCode);
    }

    /**
     * @see amazon.alexa.alerts.asp.deathhandlers.AbstractAudioSignalProcessorDeathHandler#performAspOperationRetry()
     */
    @Override
    protected synchronized void performAspOperationRetry() {
        try {
            // The command's result code is ignored, so a retry counts as successful whenever no
            // exception is thrown.
            getAudioSignalProcessor().command(commandCode, dataToSend, replyData);
            Log.i(TAG, "Successfully reconnected to AudioSignalProcessor and sent command code "
                            + commandCode + " after " + getRetries() + " retries");
        } catch (IllegalStateException ise) {
            Log.e(TAG, "Could not send the data to AudioSignalProcessor with command code "
                            + commandCode);
            // Rethrown so the base class sees the failure and schedules the next attempt. Other
            // exception types reach it too, just without this log line.
            throw ise;
        }
    }

}
