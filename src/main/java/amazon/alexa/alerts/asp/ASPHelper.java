/*
 * Reports alarm and playback state changes and user presses to the device's audio signal
 * processor, and installs a tap-detection listener when allowed. Every command goes out through an
 * AsyncTask built with the processor instance from AudioSignalProcessorWrapper, and only when the
 * package manager reports the client feature. Ringing, stopped and playback notifications share
 * mLastASPPlaybackStatus so that a repeat of the last sent state is dropped. Screen and button
 * presses bypass that check and leave the shared state unchanged. Before a listener is set, the
 * code checks a cloud flag, the system feature, a secure setting and a reflective method lookup.
 */
package amazon.alexa.alerts.asp;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.arcus.ArcusSettingRetriever;
import amazon.alexa.alerts.adau.settings.SecureSettingsWrapper;
import amazon.alexa.alerts.asp.tasks.NotifyAlarmPlaybackStateToAspAsyncTask;
import amazon.alexa.alerts.asp.tasks.NotifyAlarmStateWithTimestampToAspAysncTask;
import amazon.alexa.alerts.asp.tasks.SetAspTapListenerAsyncTask;
import amazon.alexa.alerts.utils.DeviceUtils;

import android.content.Context;
import android.util.Log;

import com.amazon.asp.AudioSignalProcessor;

public class ASPHelper {
    public static final String ASPCLIENT_FEATURE = "com.fireos.sdk.aspclient";
    private static final String ASP_TAP_DETECTION_ENABLED_SETTING_KEY = "asp_tap_detection_enabled";

    private static final String TAG = LogUtils.getLogTag(ASPHelper.class);
    /**
     * Distinct from both real states, so the first notification of either state is never treated
     * as a duplicate.
     */
    static final int ASP_PLAYBACK_NOT_SET = -1;
    public static final int ASP_PLAYBACK_STOPPED = 0;
    public static final int ASP_PLAYBACK_ACTIVE = 1;

    private Context mContext;
    /**
     * Holds only the playback state, not the cue id, so notifications with different cues but the
     * same state count as duplicates.
     */
    private int mLastASPPlaybackStatus;
    private AudioSignalProcessorWrapper mAspWrapper;
    private SecureSettingsWrapper mSecureSettingsWrapper;
    private ArcusSettingRetriever mArcusSettingRetriever;

    public ASPHelper(Context context) {
        this(context, new AudioSignalProcessorWrapper(), new SecureSettingsWrapper(), new ArcusSettingRetriever());
    }

    ASPHelper(Context c, AudioSignalProcessorWrapper aspWrapper, SecureSettingsWrapper settingsWrapper,
              ArcusSettingRetriever arcusSettingRetriever) {
        mContext = c;
        mLastASPPlaybackStatus = ASP_PLAYBACK_NOT_SET;
        mAspWrapper = aspWrapper;
        mSecureSettingsWrapper = settingsWrapper;
        mArcusSettingRetriever = arcusSettingRetriever;
    }

    public static boolean hasAspClientSystemFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(ASPCLIENT_FEATURE);
    }

    public static boolean isASPTapDetectionAvailableOnSystem(Context context) {
        boolean tapDetectionAvailable = true;

        // Without the client feature, the processor class is not inspected at all.
        if (!hasAspClientSystemFeature(context)) {
            tapDetectionAvailable = false;
        } else {
            try {
                Log.i(TAG, "Checking if ASP supports listening for taps");
                // Looks up the listener setter reflectively to see whether this ASP version provides it.
                AudioSignalProcessor.class.getDeclaredMethod("setTapDetectionResultListener",
                        AudioSignalProcessor.TapDetectionListener.class);

            } catch (NoSuchMethodException | SecurityException e) {
                // getDeclaredMethod sees only methods declared directly on AudioSignalProcessor,
                // so a missing or inaccessible setter lands here.
                tapDetectionAvailable = false;
                Log.w(TAG, "Setting tap detection listeners is not supported on this device!", e);
            }
        }

        return tapDetectionAvailable;
    }

    public static boolean isAspTapDetectionEnabledInSettings(
            SecureSettingsWrapper secureSettingsWrapper, Context context) {
        // true is passed as the default used when the key is unset, so an absent setting leaves
        // tap detection enabled.
        return secureSettingsWrapper.getBoolean(context.getContentResolver(),
                ASP_TAP_DETECTION_ENABLED_SETTING_KEY, true);
    }

    public static boolean isAspTapFeatureEnabledInCloud(Context c, ArcusSettingRetriever arcusSettingRetriever) {
        // When DeviceUtils reports the storage unavailable, the retriever is not queried and the
        // feature counts as off.
        if (!DeviceUtils.isCEStorageAvailable(c)) {
            return false;
        }

        return arcusSettingRetriever.getBoolean("aspTapDetectionEnabled", c);
    }

    private void notifyAlarmStateWithTimestampToASP(int alarmState, int playbackState) {
        // Example: after notifyAlarmRinging sends state 1, a following notifyMusicAlarmRinging
        // also asks for 1 and is dropped, while notifyAlarmStopped with state 0 goes through.
        if (mLastASPPlaybackStatus == playbackState) {
            Log.i(TAG, "Trying to notify ASP with duplicate state, rejecting.");
            return;
        } else {
            Log.i(TAG, "Notifying ASP with timestamp and playback state: " + playbackState);
            // The remembered state changes only if the command was queued, so on a device without
            // the feature a later attempt with the same state is not rejected.
            if (sendCommandWithAlarmStateAndTimestamp(alarmState, playbackState)) {
                mLastASPPlaybackStatus = playbackState;
            }
        }
    }

    private void notifyPlaybackStateToASP(int playbackState) {
        if (mLastASPPlaybackStatus == playbackState) {
            Log.i(TAG, "Trying to notify ASP for an already set playback status, rejecting.");
            return;
        } else {
            // This path checks the feature itself and records the new state right after queuing
            // the task, before the task has run.
            if (hasAspClientSystemFeature(mContext)) {
                new NotifyAlarmPlaybackStateToAspAsyncTask(mAspWrapper.getInstance()).
                        execute(playbackState);
                mLastASPPlaybackStatus = playbackState;
            } else {
                Log.i(TAG, "ASP feature does not exist on this device. Cannot"
                        + " notify alarm status with playback state " + playbackState);
            }
        }
    }

    private boolean sendCommandWithAlarmStateAndTimestamp(int alarmState, int playbackState) {
        boolean success = false;
        // true means the task was handed to execute, not that the processor accepted the command.
        if (hasAspClientSystemFeature(mContext)) {
            new NotifyAlarmStateWithTimestampToAspAysncTask(mAspWrapper.getInstance(), alarmState).
                    execute(playbackState);
            success = true;
        } else {
            Log.i(TAG, "ASP feature does not exist on this device. Cannot notify ASP.");
        }
        return success;
    }

    int getLastASPPlaybackStatus() {
        return mLastASPPlaybackStatus;
    }

    // ASP audio cue ids: 53 alarm, 54 music alarm, 55 screen press, 56 button press.
    public void notifyAlarmRinging() {
        notifyAlarmStateWithTimestampToASP(53, ASP_PLAYBACK_ACTIVE);
    }

    public void notifyAlarmStopped() {
        notifyAlarmStateWithTimestampToASP(53, ASP_PLAYBACK_STOPPED);
    }

    public void notifyButtonPressed() {
        Log.i(TAG, "Notifying ASP for button press");
        // Presses go straight to the sender, so repeated presses are all delivered and the shared
        // playback state is untouched.
        sendCommandWithAlarmStateAndTimestamp(56, ASP_PLAYBACK_ACTIVE);
    }

    public void notifyMusicAlarmRinging() {
        notifyAlarmStateWithTimestampToASP(54, ASP_PLAYBACK_ACTIVE);
    }

    public void notifyMusicAlarmStopped() {
        notifyAlarmStateWithTimestampToASP(54, ASP_PLAYBACK_STOPPED);
    }

    public void notifyPlaybackStarted() {
        notifyPlaybackStateToASP(ASP_PLAYBACK_ACTIVE);
    }

    public void notifyPlaybackStopped() {
        notifyPlaybackStateToASP(ASP_PLAYBACK_STOPPED);
    }

    public void notifyScreenPressed() {
        Log.i(TAG, "Notifying ASP for screen press");
        sendCommandWithAlarmStateAndTimestamp(55, ASP_PLAYBACK_ACTIVE);
    }

    /**
     * Lets code in this package preset the remembered state, for example back to
     * ASP_PLAYBACK_NOT_SET so that the next notification is sent.
     */
    void setLastASPPlaybackStatus(int lastASPPlaybackStatus) {
        mLastASPPlaybackStatus = lastASPPlaybackStatus;
    }

    /**
     * Sets an {@link IAspTapDetectionCallback} to handle tap actions (if ASP supports such a feature)
     * @param callback a callback that handles invoking actions on a tap detection.
     */
    public void setTapDetectionCallback(IAspTapDetectionCallback callback) {
        // The checks run in this order: cloud flag, client feature, secure setting, then the
        // reflective lookup. Each one that fails returns without setting any listener.
        if (!isAspTapFeatureEnabledInCloud(mContext, mArcusSettingRetriever)) {
            Log.i(TAG, "ASP tap detection is not enabled in cloud");
            return;
        }

        if (!hasAspClientSystemFeature(mContext)) {
            Log.w(TAG, "ASP is not supported on this device, cannot set a tap detection listener");
            return;
        }

        if (!isAspTapDetectionEnabledInSettings(mSecureSettingsWrapper, mContext)) {
            Log.i(TAG, "ASP tap detection is not enabled in settings, will not set tap detection listener");
            return;
        }

        if (!isASPTapDetectionAvailableOnSystem(mContext)) {
            Log.i(TAG, "ASP does not support detection listeners, no callbacks will be invoked");
            return;
        }

        // The task receives the application context rather than the caller's, together with the
        // processor instance and the callback. An IllegalStateException from execute is caught, so
        // the caller carries on without tap listening.
        try {
            new SetAspTapListenerAsyncTask(mContext.getApplicationContext(), mAspWrapper.getInstance()).execute(callback);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Cannot execute task to set tap listener! No tap listening will occur!", e);
        }
    }
}
