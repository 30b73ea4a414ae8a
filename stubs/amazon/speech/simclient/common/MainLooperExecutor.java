// Stand-in for the speech service's client library (amazon.speech.simclient.common).
package amazon.speech.simclient.common;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the given handler's thread.
 */
public class MainLooperExecutor implements Executor {
    private final Handler handler;

    public MainLooperExecutor(final Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(final Runnable task) {
        handler.post(task);
    }
}
