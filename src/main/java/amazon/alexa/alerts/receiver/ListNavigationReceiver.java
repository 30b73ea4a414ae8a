/*
 * Turns a navigation directive into an UP or DOWN broadcast. onReceive deserializes the intent's
 * payload, and on an IOException it logs, counts an error and stops. Otherwise
 * sendNavigationBroadcast checks the payload and copies the incoming extras onto a new intent. It
 * marks that intent as a user participation metric, sets the action from the direction, adds the
 * default prompt's TTS URL and sends it under the alarm operations permission.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.model.ListNavigationPayload;
import amazon.alexa.alerts.utils.DeserializationUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.knight.notifications.localapplication.contract.data.Direction;
import com.amazon.knight.notifications.localapplication.contract.data.PromptModel;

import java.io.IOException;

/**
 * Receiver used to route incoming list navigation directives (up, down) to the
 * corresponding navigation broadcasts, flagged as user participation metrics.
 */
public class ListNavigationReceiver extends BroadcastReceiver {
    private static final String TAG = LogUtils.getLogTag(ListNavigationReceiver.class);

    /**
     * Wraps the shared deserializer so onReceive has a single place to get the payload; any parse
     * failure reaches the caller as an IOException.
     */
    private ListNavigationPayload getNavigationPayload(Intent intent) throws IOException {
        return DeserializationUtils.deserializeNotificationPayload(intent, ListNavigationPayload.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ListNavigationPayload payload;
        try {
            payload = getNavigationPayload(intent);
        } catch (IOException e) {
            Log.wtf(TAG, "Could not deserialize mDirective payload", e);
            // Uses the same counter as the validation failure in sendNavigationBroadcast, so
            // unreadable and incomplete payloads are counted together.
            MetricsManager.getInstance().recordOccurrence(context, "nav_payload_error_counter");
            return;
        }

        sendNavigationBroadcast(context, intent, payload);
    }

    /**
     * Package-private, so code in this package can pass a ready-made payload and skip
     * deserialization.
     */
    void sendNavigationBroadcast(Context context, Intent intent, ListNavigationPayload payload) {
        // Direction and prompt are both dereferenced below, so if either is missing the method
        // stops here and counts an error instead of throwing a NullPointerException.
        if (payload == null || payload.getDirection() == null || payload.getDefaultPrompt() == null) {
            Log.wtf(TAG, "received an improper navigation payload");
            MetricsManager.getInstance().recordOccurrence(context, "nav_payload_error_counter");
            return;
        }

        Direction direction = payload.getDirection();
        PromptModel prompt = payload.getDefaultPrompt();

        Intent navIntent = new Intent();
        // The forwarded broadcast keeps every extra the directive intent carried, not just the
        // ones added below.
        navIntent.putExtras(intent.getExtras());
        navIntent.putExtra("is_upl_metric", true);

        switch (direction) {
            case UP:
                navIntent.setAction("amazon.alexa.alerts.UP");
                break;
            case DOWN:
                navIntent.setAction("amazon.alexa.alerts.DOWN");
                break;
            // Any Direction constant other than UP or DOWN is logged and counted under its own
            // counter, and nothing is sent.
            default:
                Log.e(TAG, "Received a navigate mDirective for an unknown direction: " + direction.name());
                MetricsManager.getInstance().recordOccurrence(context, "nav_unknown_counter");
                return;
        }

        // Only the TTS URL of the default prompt is forwarded; the other fields of the prompt are
        // dropped.
        navIntent.putExtra("ttsPrompt", prompt.getTtsUrl());
        // Only receivers that hold this permission get the navigation broadcast.
        context.sendBroadcast(navIntent, "amazon.alarms.ALARM_OPERATIONS");
    }
}
