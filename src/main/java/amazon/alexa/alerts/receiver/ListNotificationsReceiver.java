/*
 * Handles the list-notifications directive. It drops intents with any other action, deserializes
 * the payload and maps its type name onto TimedEvent.EventType. It then turns each
 * NotificationModel into a TimedEvent. The list goes to the external agent with the directive ID,
 * message and extras, and then to the alarm service as a sync. A failure before the list is built
 * logs and returns, and neither the agent nor the alarm service is called.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.external.ExternalAgent;
import amazon.alexa.alerts.model.ListNotificationsPayload;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.ApplicationUtils;
import amazon.alexa.alerts.utils.DeserializationUtils;
import amazon.alexa.alerts.utils.IntentUtils;
import amazon.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.knight.notifications.localapplication.contract.data.NotificationModel;

import java.io.IOException;
import java.util.ArrayList;

public class ListNotificationsReceiver extends BroadcastReceiver {
    private static final String TAG = LogUtils.getLogTag(ListNotificationsReceiver.class);

    /**
     * Starts as the shared singleton; setExternalAgent can replace it.
     */
    private ExternalAgent mExternalAgent = ExternalAgent.getInstance();

    /**
     * Stays null until the first matching broadcast resolves it, unless setIntentUtils sets it
     * first.
     */
    private IntentUtils mIntentUtils;

    /**
     * Makes one TimedEvent per notification in payload order; an empty notification list gives an
     * empty list, and that empty list is still passed on.
     */
    private ArrayList<TimedEvent> getTimedEventList(ListNotificationsPayload payload) {
        ArrayList<TimedEvent> timedEventList = new ArrayList<>();
        for (NotificationModel notification : payload.getNotifications()) {
            timedEventList.add(TimedEvent.fromNotificationModel(notification));
        }
        return timedEventList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Verify that this is a ListNotifications directive.
        String action = intent.getAction();
        Log.i(TAG, "received an intent with action: " + LogUtils.sanitizeInput(action));
        // The constant is on the left, so a null action fails the check and returns instead of
        // throwing.
        if (!"com.amazon.speech.NotificationsApp_ListNotifications".equals(action)) {
            Log.d(TAG, "notification is not a list directive, returning");
            return;
        }

        ListNotificationsPayload payload;
        try {
            payload = DeserializationUtils.deserializeNotificationPayload(intent, ListNotificationsPayload.class);
        } catch (IOException e) {
            Log.wtf(TAG, "Could not deserialize directive payload", e);
            return;
        }

        TimedEvent.EventType eventType;
        try {
            // valueOf needs an exact constant name: a null type throws NullPointerException and an
            // unknown name throws IllegalArgumentException, and both cause the payload to be
            // dropped.
            eventType = TimedEvent.EventType.valueOf(payload.getNotificationType());
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.wtf(TAG, "Ignoring unknown alert type.", e);
            return;
        }

        ArrayList<TimedEvent> eventList = getTimedEventList(payload);

        Directive directive = DirectiveUtils.getDirective(intent);
        // If no directive can be read from the intent, an empty ID is passed on and the list is
        // still delivered.
        String directiveID = "";

        if (directive != null) {
            directiveID = directive.getDirectiveId();
        } else {
            Log.e(TAG, "Directive is null!");
        }

        String message = payload.getMessage();
        mExternalAgent.notifyListAlerts(context, eventType, eventList, directiveID, message, intent.getExtras());

        // Looked up lazily so that an instance set by setIntentUtils is kept; once resolved, this
        // receiver object reuses it.
        if (null == mIntentUtils) {
            mIntentUtils = ApplicationUtils.getIntentUtils(context);
        }
        // Runs after the external agent has been notified and gets the same eventList instance.
        mIntentUtils.notifyAlarmService(context, eventList, "amazon.alexa.alerts.ON_ALARM_SYNC");
    }

    void setExternalAgent(final ExternalAgent externalAgent) {
        mExternalAgent = externalAgent;
    }

    void setIntentUtils(final IntentUtils intentUtils) {
        mIntentUtils = intentUtils;
    }
}
