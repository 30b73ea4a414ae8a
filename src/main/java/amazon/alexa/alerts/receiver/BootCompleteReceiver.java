/*
 * After boot, starts AlarmService with a boot-completed intent and VolumeChangeService with an
 * empty intent, each only if the package manager resolves that service. On file-based-encryption
 * devices, a flag in the default shared preferences makes the work run once per boot. The
 * locked-boot broadcast sets the flag and proceeds, and a later boot-completed broadcast that
 * finds the flag set clears it and returns early.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.service.AlarmService;
import amazon.alexa.alerts.service.VolumeChangeService;
import amazon.alexa.alerts.utils.DeviceUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

public class BootCompleteReceiver extends BroadcastReceiver {

    private static final String TAG = LogUtils.getLogTag(BootCompleteReceiver.class);

    /**
     * Checks whether the service is available
     *
     * @param context The application context.
     * @param intent The {@link Intent} used to determine whether the service
     * exists.
     * @return true if the service exists on the device.
     */
    private boolean doesServiceExist(Context context, Intent intent) {
        // Returns true when at least one service resolves for the explicit intent; a null or empty
        // result from queryIntentServices counts as absent.
        PackageManager packageManager = context.getPackageManager();
        final int flags = 0;
        List<ResolveInfo> list = packageManager.queryIntentServices(intent, flags);
        return (list != null) && (list.size() > 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "ADAL Boot complete broadcast received");

        ForegroundServiceUtils foregroundServiceUtils;
        // Both the preferences and the service starts use this context from
        // DeviceUtils.getStorageContext rather than the context passed in.
        Context deviceProtectedContext = DeviceUtils.getStorageContext(context);

        //Changes for DirectBoot case
        if (DeviceUtils.isFileBasedEncryptionDevice()) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(deviceProtectedContext);
            final SharedPreferences.Editor editor = sharedPref.edit();

            String strAction = null;
            if (intent != null) {
                strAction = intent.getAction();
            }

            // Example: LOCKED_BOOT_COMPLETED writes true and falls through to start the services.
            // A following BOOT_COMPLETED reads true, writes false and returns without starting
            // them again. A BOOT_COMPLETED with the flag false, or any other action, goes straight
            // to the service starts.
            if (strAction != null && strAction.equals(Intent.ACTION_LOCKED_BOOT_COMPLETED)) {
                Log.i(TAG, "Direct Boot.");
                editor.putBoolean("direct_boot_preference", true);
                // commit writes synchronously, so the flag is stored before onReceive returns.
                editor.commit();
            } else if (strAction != null
                && strAction.equals(Intent.ACTION_BOOT_COMPLETED)
                && sharedPref.getBoolean("direct_boot_preference", false)) {
                // if it's a Direct boot and then the current action is BOOT_COMPLETE,
                // it must be a duplicate message, so skip
                Log.i(TAG, "Direct Booted, skip BOOT_COMPLETED.");
                editor.putBoolean("direct_boot_preference", false);
                editor.commit();
                return;
            }
        }

        // AlarmService receives ACTION_BOOT_COMPLETED even when this run was triggered by
        // LOCKED_BOOT_COMPLETED.
        final Intent bootSplashScreenIntent = new Intent(Intent.ACTION_BOOT_COMPLETED);
        foregroundServiceUtils = new ForegroundServiceUtils();

        if (doesServiceExist(deviceProtectedContext, new Intent(deviceProtectedContext, AlarmService.class))) {
            foregroundServiceUtils.startForegroundService(deviceProtectedContext, bootSplashScreenIntent, AlarmService.class);
        }

        final Intent volumeChangeIntent = new Intent();
        if (doesServiceExist(deviceProtectedContext, new Intent(deviceProtectedContext, VolumeChangeService.class))) {
            foregroundServiceUtils.startForegroundService(deviceProtectedContext, volumeChangeIntent, VolumeChangeService.class);
        }
    }
}
