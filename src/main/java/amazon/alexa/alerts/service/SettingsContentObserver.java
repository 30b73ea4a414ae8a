package amazon.alexa.alerts.service;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.engine.AlarmDBHelper;
import amazon.alexa.alerts.engine.AlarmsEngine;
import amazon.alexa.alerts.engine.IAlarmsEngine;
import amazon.alexa.alerts.utils.DeviceUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

/**
 * Custom Observer class, determines when the users volume changes and sends it to cloud
 */
public class SettingsContentObserver extends ContentObserver {

    private static final String TAG = LogUtils.getLogTag(SettingsContentObserver.class);
    /**
     * Key into VOLUME_PREFS where we store the previous volume level.
     */
    static final String VOLUME_KEY = "amazon.alexa.alerts.prefs.KEY_PREV_VOLUME";
    /**
     * Name of the shared preferences that hold the previous volume level.
     */
    static final String VOLUME_PREFS_NAME = "amazon.alexa.alerts.prefs.VOLUME_PREFS";
    /**
     * Cached reference to the Android audio manager.
     */
    private AudioManager mAudioManager;
    /**
     * Keep track of the last volume level so when the user adjust the alarm volume
     * we know which value has actually changed.
     */
    private int mLastVolumeValue = -1;
    /**
     * Interface to send events to the connected app.
     */
    private IAlarmsEngine mAlarmsEngine;

    /**
     * Holds the last reported alarm volume across process restarts, so a restart with an unchanged
     * volume sends no event.
     */
    private SharedPreferences mVolumePrefs;

    public SettingsContentObserver(Context context, Handler handler) {
        this(context, handler, AlarmsEngine.getInstance(context, AlarmDBHelper.getInstance(context)));
    }

    /**
     * Constructor for unit testing, injects dependencies.
     * @param context
     * @param handler
     * @param alarmsEngine
     */
    SettingsContentObserver(Context context, Handler handler, AlarmsEngine alarmsEngine) {
        super(handler);
        Context storageContext = DeviceUtils.getStorageContext(context);
        mAudioManager = (AudioManager) storageContext.getSystemService(Context.AUDIO_SERVICE);
        mAlarmsEngine = alarmsEngine;
        mVolumePrefs = storageContext.getSharedPreferences(VOLUME_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Self-changes are not delivered; onChange reacts only to changes made elsewhere.
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {

        // populate mLastVolumeValue
        if (mLastVolumeValue == -1) {
            mLastVolumeValue = mVolumePrefs.getInt(VOLUME_KEY, -1);
        }

        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        Log.d(TAG, "last volume " + mLastVolumeValue + "; new volume " + currentVolume);
        // onChange fires for any change under Settings.System. Comparing the alarm stream volume
        // filters out unrelated settings changes.
        if (currentVolume != mLastVolumeValue) {
            mLastVolumeValue = currentVolume;
            Log.i(TAG, "Alarm volume now " + mLastVolumeValue);
            // The event is sent before the value is persisted. apply() writes asynchronously, so
            // if the process dies first, the same volume is sent again after restart.
            SimManager.sendAlarmVolumeChanged(mAlarmsEngine);
            mVolumePrefs
                    .edit()
                    .putInt(VOLUME_KEY, mLastVolumeValue)
                    .apply();
        }
    }
}
