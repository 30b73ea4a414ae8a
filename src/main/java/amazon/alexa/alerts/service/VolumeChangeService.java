/*
 * Keeps a SettingsContentObserver registered on the system settings URI and its descendants for as
 * long as the service lives. onCreate builds and registers the observer, and onDestroy unregisters
 * it.
 */
package amazon.alexa.alerts.service;

import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.adau.LogUtils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

/**
 * Schedules an observer for a mSettingObserver object to be notified when
 * volume changes.
 */
public class VolumeChangeService extends Service {
    private static final String TAG = LogUtils.getLogTag(VolumeChangeService.class);
    private SettingsContentObserver mSettingsObserver;

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Returning null means clients cannot bind; the service runs only by being started.
        return null;
    }

    public VolumeChangeService() {
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "Create VolumeChangeService");
        // The no-argument Handler uses the looper of the thread running onCreate, the main thread,
        // so onChange callbacks arrive there.
        mSettingsObserver = new SettingsContentObserver(
                getApplicationContext(), new Handler());
        getApplicationContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mSettingsObserver);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Destroy VolumeChangeService");
        if (mSettingsObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsObserver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Starting VolumeChangeService");

        ForegroundServiceUtils foregroundServiceUtils = new ForegroundServiceUtils();
        foregroundServiceUtils.bringServiceToForeground(this);
        // stopForeground(true) removes the foreground state and its notification right away, while
        // START_STICKY asks the system to recreate the service if it is killed.
        stopForeground(true);

        return Service.START_STICKY;
    }
}
