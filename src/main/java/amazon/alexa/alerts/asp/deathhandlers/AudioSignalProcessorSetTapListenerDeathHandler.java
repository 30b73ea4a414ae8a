package amazon.alexa.alerts.asp.deathhandlers;

import amazon.alexa.alerts.adau.LogUtils;

import android.util.Log;

import com.amazon.asp.AudioSignalProcessor;

/**
 * A DeathHandler class for AudioSignalProcessor.setTapDetectionResultListener(TapDetectionListener)
 *
 * The AudioSignalProcessor implementation requires being notified when the process currently
 * managing the native process dies. This class uses the base reconnection logic from
 * AbstractAudioSignalProcessorDeathHandler and the base logic for setting a tap detection listener
 * to retry the operation.
 */
public class AudioSignalProcessorSetTapListenerDeathHandler
                extends AbstractAudioSignalProcessorDeathHandler {
    private static final String TAG =
                    LogUtils.getLogTag(AudioSignalProcessorSetTapListenerDeathHandler.class);

    /*
     * The TapDetectionListener that this handler tries to set back on AudioSignalProcessor
     * via AudioSignalProcessor.setTapDetectionResultListener(TapDetectionListener).
     */
    private AudioSignalProcessor.TapDetectionListener tapDetectionListener;

    /**
     * Constructor
     *
     * @param audioSignalProcessor The AudioSignalProcessor instance wrapped by this class
     * @param tapDetectionListener The TapDetectionListener that the handler will try to set on
     *              the AudioSignalProcesor via
     *              AudioSignalProcessor.setTapDetectionResultListener(TapDetectionListener)
     */
    public AudioSignalProcessorSetTapListenerDeathHandler(AudioSignalProcessor audioSignalProcessor,
                    AudioSignalProcessor.TapDetectionListener tapDetectionListener) {
        super(audioSignalProcessor);
        // May be null. SetAspTapListenerAsyncTask passes null when it has no callback, and a retry
        // then sets null again.
        this.tapDetectionListener = tapDetectionListener;
    }

    /**
     * @see amazon.alexa.alerts.asp.deathhandlers.AbstractAudioSignalProcessorDeathHandler#logBinderDiedMessage()
     */
    @Override
    public void logBinderDiedMessage() {
        // String concatenation prints "null" when the handler holds no listener.
        Log.wtf(TAG, "AudioSignalProcessor died while trying to set a tap listener " + tapDetectionListener);
    }

    /**
     * @see amazon.alexa.alerts.asp.deathhandlers.AbstractAudioSignalProcessorDeathHandler#performAspOperationRetry()
     */
    @Override
    protected synchronized void performAspOperationRetry() {
        // No catch here, so any exception reaches the base class, which counts it as a failed
        // attempt and may schedule another after RETRY_DELAY_IN_MILLIS.
        getAudioSignalProcessor().setTapDetectionResultListener(tapDetectionListener);
        Log.i(TAG, "Successfully set tap detection listener on AudioSignalProcessor after "
                + getRetries() + " retries");
    }
}
