/*
 * Relays every broadcast it receives to AlarmService by starting the service in the foreground
 * with the received intent. The service therefore handles the broadcast's own action and extras.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.service.AlarmService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmServiceReceiver extends BroadcastReceiver {

    private static final String TAG = LogUtils.getLogTag(AlarmServiceReceiver.class);

    private final ForegroundServiceUtils mForegroundServiceUtils;

    public AlarmServiceReceiver() {
        this(new ForegroundServiceUtils());
    }

    /**
     * Takes the ForegroundServiceUtils to use; the public constructor passes a new instance.
     */
    AlarmServiceReceiver(ForegroundServiceUtils foregroundServiceUtils) {
        mForegroundServiceUtils = foregroundServiceUtils;
    }

    @Override
    public void onReceive(Context context, Intent originatingIntent) {
        // No check is made on the incoming action before the service is started.
        Log.i(TAG, "Starting alarm service.");
        // Start Alarms service to receive intent
        mForegroundServiceUtils.startForegroundService(context, originatingIntent, AlarmService.class);
    }
}
