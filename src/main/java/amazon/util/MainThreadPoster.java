package amazon.util;

import android.os.Handler;
import android.os.Looper;

/**
 * This class is a helper for posting Runnables in the main thread.
 */

public class MainThreadPoster {
    
    private final Handler handler;
    
    public MainThreadPoster() {
        // Make sure the handler will post Runnables on the main thread
        handler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * A null handler is accepted; post, postDelayed and cancel then silently do nothing.
     */
    public MainThreadPoster(Handler handler) {
        this.handler = handler;
    }

    /**
     * Does nothing when the handler is null, which only the handler-taking constructor can
     * produce.
     */
    public void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        }
    }
    
    public void postDelayed(Runnable r, long delayTimeMs) {
        if (handler != null) {
            handler.postDelayed(r, delayTimeMs);
        }
    }

    public void cancel(Runnable r) {
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }
}
