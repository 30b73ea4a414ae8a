/*
 * Passes ringing start and end broadcasts for music alarms to RingingService by starting it as a
 * foreground service with the same intent. Any other combination of event type and action is
 * ignored without logging.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.service.RingingService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Forwards ringing start and end broadcasts of music alarms to the RingingService.
 */
public class MusicAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = LogUtils.getLogTag(MusicAlarmReceiver.class);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String eventType = intent.getStringExtra("eventType");
        // Used only in the log line below.
        final String timedEventID = intent.getStringExtra("timed_event_id");
        final String action = intent.getAction();
        // Both tests must pass. A missing eventType extra is null and fails equals, and a START
        // broadcast for any other event type is ignored.
        if (TimedEvent.EventType.MUSIC_ALARM.toString().equals(eventType) && ("amazon.alexa.alerts.secondary.ALERT_RINGING_START".equals(action)
                || "amazon.alexa.alerts.secondary.ALERT_RINGING_END".equals(action))) {
            Log.i(TAG, "Received a music alarm intent for " + timedEventID + ", notifying ringing service");
            // A new helper is made for each matching broadcast; the intent is forwarded as it
            // came, so RingingService reads the action, eventType and ID itself.
            final ForegroundServiceUtils foregroundServiceUtils = new ForegroundServiceUtils();
            foregroundServiceUtils.startForegroundService(context, intent, RingingService.class);
        }
    }
}
