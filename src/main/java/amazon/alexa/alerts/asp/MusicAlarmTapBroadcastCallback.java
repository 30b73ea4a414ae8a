/*
 * Turns tap results into snooze or dismiss requests for the music alarm described by the intent
 * given at construction. A single tap snoozes and a double tap dismisses: both record a metric,
 * tell ASPHelper that the music alarm stopped, and broadcast an alert action. An unknown tap only
 * records a metric.
 */
package amazon.alexa.alerts.asp;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MusicAlarmTapBroadcastCallback implements IAspTapDetectionCallback {
    private static final String TAG = LogUtils.getLogTag(MusicAlarmTapBroadcastCallback.class);
    private static final String EXTRA_ALERT_DISMISS = "dismiss";
    private static final String EXTRA_ALERT_SNOOZE = "snooze";
    private static final String EXTRA_ALERT_ACTION = "alert_action";

    private Context mContext;
    private Intent mIntent;
    private ASPHelper mASPHelper;
    private String mMusicAlarmId;

    public MusicAlarmTapBroadcastCallback(Context context, Intent intent, ASPHelper aspHelper) {
        mContext = context;
        mIntent = intent;
        mASPHelper = aspHelper;

        // Used only in log messages. It is read once here, so the intent must be non-null, and a
        // missing extra logs as null.
        mMusicAlarmId = mIntent.getStringExtra("timed_event_id");
    }

    private void sendBroadcastForTerminatingMusicAlarm(String action) {
        Log.i(TAG, "Notifying ASP that music alarm is stopping");
        // Sent before the broadcast through the deduplicating path, so it is dropped if the
        // stopped state is already the last one recorded.
        mASPHelper.notifyMusicAlarmStopped();

        Log.i(TAG, "Sending broadcast to " + action + " for music alarm " + mMusicAlarmId);
        Intent intent = new Intent("amazon.alexa.alerts.ALERTS_ACTION");
        // Copies every extra of the original intent, including the alarm id, and then sets
        // alert_action to dismiss or snooze on top.
        intent.putExtras(mIntent);
        intent.putExtra(EXTRA_ALERT_ACTION, action);
        // Only receivers holding the given permission get this broadcast.
        mContext.sendBroadcast(intent, "amazon.alarms.SECONDARY_ALERT_OPERATIONS");
    }

    @Override
    public void onDeviceDoubleTap() {
        Log.i(TAG, "Received a double tap, dismissing music alarm " + mMusicAlarmId);
        MetricsManager.getInstance().recordOccurrence(mContext, "asp_double_tap_detected_for_music_alarm");
        sendBroadcastForTerminatingMusicAlarm(EXTRA_ALERT_DISMISS);
    }

    @Override
    public void onDeviceSingleTap() {
        Log.i(TAG, "Received a single tap, snoozing music alarm " + mMusicAlarmId);
        MetricsManager.getInstance().recordOccurrence(mContext, "asp_single_tap_detected_for_music_alarm");
        sendBroadcastForTerminatingMusicAlarm(EXTRA_ALERT_SNOOZE);
    }

    @Override
    public void onDeviceUnknownTap() {
        Log.i(TAG, "Received an unknown tap result, doing nothing for music alarm " + mMusicAlarmId);

        MetricsManager.getInstance().recordOccurrence(mContext, "asp_unknown_tap_detected_for_music_alarm");

        return;
    }
}
