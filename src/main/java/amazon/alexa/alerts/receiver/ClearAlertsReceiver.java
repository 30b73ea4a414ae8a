/*
 * Converts any received broadcast into a request that AlarmService delete all cloud and device
 * alerts, starting the service in the foreground with a fresh intent.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.service.AlarmService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives a broadcast from test automation that clears alerts.
 */
public class ClearAlertsReceiver extends BroadcastReceiver {

    private static final String TAG = LogUtils.getLogTag(ClearAlertsReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Clear alerts broadcast received.");
        // The incoming action and extras are neither checked nor forwarded; only the delete-all
        // action reaches the service.
        final Intent deleteIntent = new Intent("amazon.alexa.alerts.ACTION_TEST_DELETE_ALL_CLOUD_AND_DEVICE");
        new ForegroundServiceUtils().startForegroundService(context, deleteIntent, AlarmService.class);
    }
}
