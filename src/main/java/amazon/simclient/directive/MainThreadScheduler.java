package amazon.simclient.directive;

import android.os.Handler;

/**
 * Schedules Runnables on a Handler and cancels them.
 */
public class MainThreadScheduler {
    private final Handler handler;

    /**
     * All scheduling goes through this one handler, so runnables run on its looper's thread.
     */
    public MainThreadScheduler(final Handler handler) {
        this.handler = handler;
    }

    /**
     * Post Runnable to be run on the handler's thread
     *
     * @param runnable Runnable to be called
     * @return True if Runnable was successfully placed in the message queue.
     * False on error.
     */
    public boolean post(final Runnable runnable) {
        // The Android Handler returns false when its looper is quitting, and the runnable is then
        // dropped.
        return handler.post(runnable);
    }

    /**
     * Post Runnable to be run on the handler's thread with a delay
     *
     * @param runnable    Runnable to be called
     * @param delayMillis Milliseconds to delay the code execution
     * @return True if Runnable was successfully placed in the message queue.
     * False on error.
     */
    public boolean postDelayed(final Runnable runnable, final long delayMillis) {
        // The delay is counted from now on the uptime clock, which does not advance during deep
        // sleep.
        return handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Cancel pending runnable from running
     *
     * @param runnable Runnable to be canceled
     */
    public void cancel(final Runnable runnable) {
        // Removes every pending post of this same Runnable instance. It does nothing if the
        // runnable has already run.
        handler.removeCallbacks(runnable);
    }
}
