// Stand-in for the device's audio signal processor service (com.amazon.asp).
package com.amazon.asp;

import android.os.IBinder;
import android.util.Log;

import java.util.Arrays;

/**
 * Logs the commands it is sent and takes a tap listener; this machine has no tap sensor.
 */
public class AudioSignalProcessor {
    private static final String TAG = "AspStandIn";
    private static final AudioSignalProcessor INSTANCE = new AudioSignalProcessor();

    /**
     * Told the result of a tap on the device (1 single, 2 double).
     */
    public interface TapDetectionListener {
        void onTapDetectionResult(int tapResult);
    }

    private TapDetectionListener mTapDetectionListener;

    public static AudioSignalProcessor getInstance() {
        return INSTANCE;
    }

    public int command(final int commandCode, final byte[] data, final byte[] reply) {
        Log.i(TAG, "command " + commandCode + " " + Arrays.toString(data));
        return 0;
    }

    public void linkToDeath(final IBinder.DeathRecipient deathRecipient) {
    }

    public void reconnect() {
        Log.i(TAG, "reconnect");
    }

    public void setTapDetectionResultListener(final TapDetectionListener listener) {
        Log.i(TAG, "tap listener " + listener);
        mTapDetectionListener = listener;
    }
}
