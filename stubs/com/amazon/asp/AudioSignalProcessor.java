// Stand-in for the device's audio signal processor client (com.amazon.asp).
package com.amazon.asp;

import android.os.IBinder;
import android.util.Log;

import java.util.Arrays;

/**
 * Logs each command it is sent and keeps the tap listener, which {@link #tap(int)} calls as the
 * device does when it detects a tap.
 */
public class AudioSignalProcessor {
    public static final String TAG = "AspStandIn";
    private static AudioSignalProcessor sInstance;
    private TapDetectionListener mTapDetectionListener;

    /**
     * Receives the device's tap detection results.
     */
    public interface TapDetectionListener {
        void onTapDetectionResult(int tapResult);
    }

    public static synchronized AudioSignalProcessor getInstance() {
        if (sInstance == null) {
            sInstance = new AudioSignalProcessor();
        }
        return sInstance;
    }

    public int command(final int commandCode, final byte[] data, final byte[] reply) {
        Log.i(TAG, "command " + commandCode + " " + Arrays.toString(data));
        return 0;
    }

    public void linkToDeath(final IBinder.DeathRecipient deathRecipient) {
        Log.i(TAG, "linkToDeath");
    }

    public void reconnect() {
        Log.i(TAG, "reconnect");
    }

    public synchronized void setTapDetectionResultListener(final TapDetectionListener listener) {
        Log.i(TAG, "setTapDetectionResultListener " + listener);
        mTapDetectionListener = listener;
    }

    /**
     * A tap on the device: 1 single, 2 double. Returns false when no listener is set.
     */
    public synchronized boolean tap(final int tapResult) {
        Log.i(TAG, "tap " + tapResult);
        if (mTapDetectionListener == null) {
            return false;
        }
        mTapDetectionListener.onTapDetectionResult(tapResult);
        return true;
    }
}
