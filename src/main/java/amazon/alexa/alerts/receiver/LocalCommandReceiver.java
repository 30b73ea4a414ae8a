/*
 * Passes stop, cancel and snooze local-command broadcasts to RingingService by starting it as a
 * foreground service with the received intent unchanged. The static getIntentFilter and
 * getPermissions supply the three actions and the permission string used to register this
 * receiver.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.service.RingingService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Receives local Stop, Cancel and Snooze command broadcasts and forwards them to the
 * RingingService.
 */
public class LocalCommandReceiver extends BroadcastReceiver {
    private static final String TAG = LogUtils.getLogTag(LocalCommandReceiver.class);

    /**
     * Created once in the constructor and reused for every broadcast this instance receives.
     */
    private final ForegroundServiceUtils mForegroundServiceUtils;

    public LocalCommandReceiver() {
        mForegroundServiceUtils = new ForegroundServiceUtils();
    }

    /**
     * Builds a new filter on each call, so one caller's changes never affect another's.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.amazon.speech.LocalCommand.Stop");
        filter.addAction("com.amazon.speech.LocalCommand.Cancel");
        filter.addAction("com.amazon.speech.LocalCommand.Snooze");
        return filter;
    }

    /**
     * If this is passed as the broadcast permission at registration, only senders that hold it can
     * reach the receiver.
     */
    public static String getPermissions() {
        return "amazon.speech.permission.SEND_DATA_TO_ALEXA";
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i(TAG, "received local command broadcast");
        // The action is not checked here; RingingService gets the intent with its action intact
        // and can tell stop, cancel and snooze apart from it.
        mForegroundServiceUtils.startForegroundService(context, intent, RingingService.class);
    }
}
