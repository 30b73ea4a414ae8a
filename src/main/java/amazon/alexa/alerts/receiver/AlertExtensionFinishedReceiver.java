/*
 * On the alert-extension-finished broadcast, removes the alert extension timeout callback and then
 * asks the extension support to restore volume and play TTS for the notification id read from the
 * intent.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.alertExtension.AlertExtensionManager;
import amazon.alexa.alerts.alertExtension.IAlertExtensionSupport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receiver which restores media volume to the level before alert volume is occurred.
 */
public class AlertExtensionFinishedReceiver extends BroadcastReceiver {

    private static final String TAG = LogUtils.getLogTag(AlertExtensionFinishedReceiver.class);

    private IAlertExtensionSupport mAlertExtensionSupport;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "ALERT_EXTENSION_FINISHED event was received.");

        // The support object is fetched lazily from AlertExtensionManager unless setAlertExtension
        // supplied one. If the manager also returns null, the broadcast is ignored.
        if (mAlertExtensionSupport == null) {
            mAlertExtensionSupport = AlertExtensionManager.getInstance();
        }

        if (mAlertExtensionSupport != null) {
            // Null when the intent has no notificationId extra; it is passed on unchecked.
            String notificationId = intent.getStringExtra("notificationId");
            mAlertExtensionSupport.removeAlertExtensionTimeoutCallback();
            mAlertExtensionSupport.restoreVolumeAndPlayTts(context, notificationId);
        }
    }

    void setAlertExtension(IAlertExtensionSupport alertExtensionSupport) {
        mAlertExtensionSupport = alertExtensionSupport;
    }
}
