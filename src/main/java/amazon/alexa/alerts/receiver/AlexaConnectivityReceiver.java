/*
 * Turns a connectivity broadcast into an Alexa connected or disconnected action for AlarmService,
 * which is started in the foreground.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.service.AlarmService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlexaConnectivityReceiver extends BroadcastReceiver {

    private final ForegroundServiceUtils mForegroundServiceUtils;

    public AlexaConnectivityReceiver() {
        this(new ForegroundServiceUtils());
    }

    /**
     * Takes the helper used to start the service; the public constructor creates a new one.
     */
    AlexaConnectivityReceiver(ForegroundServiceUtils foregroundServiceUtils) {
        mForegroundServiceUtils = foregroundServiceUtils;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent;
        // A missing EXTRA_CONNECTIVITY extra counts as false, so a broadcast without it is
        // reported as disconnected. Only this boolean decides the action; the other extras are not
        // forwarded.
        if (intent.getBooleanExtra("com.amazon.speech.EXTRA_CONNECTIVITY", false)) {
            serviceIntent = new Intent("amazon.alexa.alerts.ACTION_ALEXA_CONNECTED");
        } else {
            serviceIntent = new Intent("amazon.alexa.alerts.ACTION_ALEXA_DISCONNECTED");
        }
        mForegroundServiceUtils.startForegroundService(context, serviceIntent, AlarmService.class);
    }
}
