package amazon.alexa.alerts.asp.deathhandlers;

import amazon.alexa.alerts.adau.LogUtils;

import android.os.IBinder;
import android.util.Log;

import com.amazon.asp.AudioSignalProcessor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * An abstract DeathHandler class for AudioSignalProcessor.
 *
 * The AudioSignalProcessor implementation requires reconnection logic when the process
 * currently managing the native process dies. This class implements reconnection logic,
 * while allowing subclasses to specify what the retry operation should be.
 *
 * This class will retry up to MAX_RETRIES number of times with a time delay of
 * RETRY_DELAY_IN_MILLIS in between successive retries.
 */
public abstract class AbstractAudioSignalProcessorDeathHandler implements IBinder.DeathRecipient {
    private static final String TAG = LogUtils.getLogTag(AbstractAudioSignalProcessorDeathHandler.class);

    /**
     * Time between successive retries in milliseconds.
     */
    protected static final long RETRY_DELAY_IN_MILLIS = 500;

    /**
     * The AudioSignalProcessor which the reconnection logic will operate on.
     */
    private AudioSignalProcessor audioSignalProcessor;

    /**
     * The number of times that the reconnection logic will try.
     */
    protected static final int MAX_RETRIES = 2;

    /**
     * The number of retries that this handler has already executed for
     * the operation for which this DeathHandler exists.
     */
    private int retries;

    /**
     * Object used to schedule tasks to retry the reconnection logic.
     */
    private Timer retryTimer;

    /**
     * Constructor
     * @param audioSignalProcessor The AudioSignalProcessor instance of interest
     */
    public AbstractAudioSignalProcessorDeathHandler(AudioSignalProcessor audioSignalProcessor) {
        this.audioSignalProcessor = audioSignalProcessor;
        // Counts attempts, not only retries: the first call from binderDied raises it to 1.
        this.retries = 0;
    }

    /**
     * @see android.os.IBinder.DeathRecipient#binderDied()
     */
    @Override
    public void binderDied() {
        logBinderDiedMessage();

        reconnectToAudioSignalProcessorAndPerformOperation();
    }

    /**
     * Log a message when the DeathRecipient is notified by the binder proxy.
     */
    protected abstract void logBinderDiedMessage();

    /**
     * Handlers that extend this class should override this method.
     * This handler's reconnectToAudioSignalProcessorAndPerformOperation will call this
     * method for execution of the specific operation after performing the reconnect.
     */
    protected abstract void performAspOperationRetry();

    /**
     * Reconnects to the ASP and performs the operation of interest.
     *
     * When a retry throws an exception, this method will wait for
     * RETRY_DELAY_IN_MILLIS milliseconds and run again until the
     * number of retries reaches MAX_RETRIES.
     */
    protected synchronized void reconnectToAudioSignalProcessorAndPerformOperation() {
        try {
            // Counted before the attempt so the limit holds even when reconnect throws. With
            // MAX_RETRIES of 2, binderDied makes one attempt at once and at most one more 500 ms
            // later.
            increaseRetryByOne();
            Log.i(TAG, "Reconnecting to AudioSignalProcessor");
            audioSignalProcessor.reconnect();

            performAspOperationRetry();
            cleanupTimer();
        } catch (Throwable t) {
            // Reached by failures from both reconnect and the subclass operation, so either one
            // leads to a retry.
            Log.e(TAG, "Failed to reconnect to AudioSignalProcessor, will try again in 500ms");
            // Cancels the previous timer's thread before a new Timer is made, so at most one retry
            // is pending.
            cleanupTimer();
            // retries is never reset, so a later binderDied on the same handler gets only its
            // immediate attempt.
            if (getRetries() < MAX_RETRIES) {
                setupRetryTimer();
            }
        }
    }

    /**
     * Cleans up the timer if it is not null
     */
    protected void cleanupTimer() {
        if (null != retryTimer) {
            retryTimer.cancel();
            retryTimer.purge();
        }
    }

    /**
     * Gets the AudioSignalProcessor
     *
     * @return AudioSignalProcessor, or null
     */
    protected AudioSignalProcessor getAudioSignalProcessor() {
        return audioSignalProcessor;
    }

    /**
     * Gets the number of times this handler has retried its operation
     * @return int retries
     */
    protected int getRetries() {
        return retries;
    }

    /**
     * Increments the retry counter by 1
     */
    protected void increaseRetryByOne() {
        ++retries;
    }

    /**
     * Sets up a timer to retry executing reconnection logic and the operation.
     */
    protected void setupRetryTimer() {
        TimerTask retryTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's thread. The synchronized method keeps it from overlapping an
                // attempt started by binderDied on the binder thread.
                reconnectToAudioSignalProcessorAndPerformOperation();
            }
        };

        // A cancelled java.util.Timer cannot schedule again, so each retry gets a new Timer.
        retryTimer = new Timer();
        retryTimer.schedule(retryTimerTask, RETRY_DELAY_IN_MILLIS);
    }
}
