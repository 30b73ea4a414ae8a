// Stand-in for the speech service's connection manager (the service lives in this process).
package amazon.speech.simclient.connection;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects on the main looper's next turn, as a bound service does, then runs the waiting callbacks.
 */
public class ConnectionManager {
    /**
     * Told when the service connects.
     */
    public static class Callback {
        public void onServiceConnected() {
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> mCallbacks = new ArrayList<>();
    private boolean mConnected;

    public ConnectionManager() {
        mHandler.post(this::connected);
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    public void addCallback(final Callback callback) {
        synchronized (this) {
            if (!mConnected) {
                mCallbacks.add(callback);
                return;
            }
        }
        mHandler.post(callback::onServiceConnected);
    }

    private void connected() {
        final List<Callback> callbacks;
        synchronized (this) {
            mConnected = true;
            callbacks = new ArrayList<>(mCallbacks);
            mCallbacks.clear();
        }
        for (Callback callback : callbacks) {
            callback.onServiceConnected();
        }
    }
}
