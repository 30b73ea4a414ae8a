/*
 * On the alert-extension-started broadcast, reads the notificationId extra and passes it, with the
 * context, to setAlertExtensionTimeoutForFinishBroadcast on the extension support.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.alertExtension.AlertExtensionManager;
import amazon.alexa.alerts.alertExtension.IAlertExtensionSupport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlertExtensionStartedReceiver extends BroadcastReceiver {

    private static final String TAG = LogUtils.getLogTag(AlertExtensionStartedReceiver.class);

    private IAlertExtensionSupport mAlertExtensionSupport;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "ALERT_EXTENSION_STARTED event was received.");

        String notificationId = intent.getStringExtra("notificationId");

        // Resolved lazily from AlertExtensionManager unless injected with setAlertExtension. When
        // both are null, the broadcast does nothing and the id read above goes unused.
        if (mAlertExtensionSupport == null) {
            mAlertExtensionSupport = AlertExtensionManager.getInstance();
        }

        if (mAlertExtensionSupport != null) {
            mAlertExtensionSupport.setAlertExtensionTimeoutForFinishBroadcast(context, notificationId);
        }
    }

    /**
     * Injects the support object, which takes precedence over the lazy lookup in onReceive.
     */
    void setAlertExtension(IAlertExtensionSupport alertExtensionSupport) {
        mAlertExtensionSupport = alertExtensionSupport;
    }
}
