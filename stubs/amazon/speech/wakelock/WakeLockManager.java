// Stand-in for the speech service's wake-lock manager.
package amazon.speech.wakelock;

import android.content.Context;
import android.util.Log;

public class WakeLockManager {
    private static final String TAG = "WakeLockStandIn";

    public WakeLockManager(final Context context) {
    }

    public void acquire() {
        Log.i(TAG, "acquire");
    }

    public void release() {
        Log.i(TAG, "release");
    }
}
