package amazon.alexa.alerts.external;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimedEvent.EventType;
import amazon.alexa.alerts.utils.AlarmConstants;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.amazon.alerts.api.provider.TimedEventContentUris;
import com.amazon.alerts.receiver.AlertState;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for notifying all external customers
 * There should only be one such agent for all timed events.
 */
public class ExternalAgent {
    private static final String TAG = LogUtils.getLogTag(ExternalAgent.class);
    /**
     * Created lazily; getInstance is synchronized so concurrent first calls create only one
     * instance.
     */
    private static ExternalAgent sInstance;
    private DependencyFactory mDependencyFactory;

    /**
     * Used by getInstance, so the singleton always gets the default factory.
     */
    private ExternalAgent() {
        this(new DependencyFactory());
    }

    /**
     * Package-private so another DependencyFactory can be supplied; instances built this way are
     * separate from the singleton.
     */
    ExternalAgent(DependencyFactory factory) {
        mDependencyFactory = factory;
    }

    public static synchronized ExternalAgent getInstance() {
        if (sInstance == null) {
            sInstance = new ExternalAgent();
        }
        return sInstance;
    }

    /**
     * Broadcasts the intent to every receiver that matches it, addressing each one explicitly by its
     * <ComponentName>.
     * @param context context
     * @param intent intent to broadcast
     * @param receiverPermissions the receiverPermissions that a receiver requesting this intent must hold
     */
    private void sendExplicitBroadcast(Context context, Intent intent, String receiverPermissions) {
        PackageManager packageManager = context.getPackageManager();
        // Only manifest-declared receivers are returned; dynamically registered ones are reached
        // by the implicit send in sendBroadcast.
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        if (receivers != null) {
            for (ResolveInfo info : receivers) {
                // Copied per receiver so setting the component never alters the caller's intent,
                // which the local and implicit sends also use.
                Intent explicitIntent = new Intent(intent);
                String packageName = info.activityInfo.applicationInfo.packageName;
                String className = info.activityInfo.name;
                explicitIntent.setComponent(new ComponentName(packageName, className));
                // Each explicit send still requires the receiver to hold the given permission.
                context.sendBroadcast(explicitIntent, receiverPermissions);
            }
        }
    }

    /**
     * When the Alert Availability is changed, this method is called to notify the alert availability change to Notifications App.
     *
     * @param context The Context of the Application.
     * @param alertState The state of the Alert that the Alert Scheduling Service informs the Notifications App that there has been a change.
     */
    public void notifyAlertStateChange(Context context, AlertState alertState) {
        // A null alertState throws here, before anything is sent.
        Log.i(TAG, String.format("Notifying alert state change %s", alertState.name()));
        Intent intent = new Intent("com.amazon.alerts.info.ALERT_STATE_CHANGE");
        intent.putExtra("alert_state", alertState.name());
        sendBroadcast(context, intent, "amazon.alarms.ALERT_INFORMATION");
    }

    /**
     * When the Alert Availability and Alert Details are updated, this method is called to notify the above changes to Notifications App.
     *
     * @param context    The Context of the Application.
     * @param alertState The state of the Alert that the Alert Scheduling Service informs the Notifications App that there has been a change.
     * @param timedEvent The Alert that the Notifications App is notified
     */
    public void notifyAlertStateChange(Context context, AlertState alertState, TimedEvent timedEvent) {
        // alertState and timedEvent must be non-null; both are dereferenced while logging, before
        // the intent is built.
        Log.i(TAG, String.format("Notifying alert state change %s for id: %s", alertState.name(), timedEvent.getNotificationId()));
        Intent intent = new Intent("com.amazon.alerts.info.ALERT_STATE_CHANGE");
        intent.putExtra("alert_state", alertState.name());
        intent.putExtra("alert_id", timedEvent.getNotificationId());
        // Receivers read the full event from the alert_bundle bundle under timed_event, and the id
        // directly from alert_id.
        Bundle args = new Bundle();
        args.putParcelable("timed_event", timedEvent);
        intent.putExtra("alert_bundle", args);
        sendBroadcast(context, intent, "amazon.alarms.ALERT_INFORMATION");
    }

    /**
     * Broadcast the {@link TimedEvent} to notifications app that a notification is deleted.
     * Call {@link #notifyDeleteNotification(Context, TimedEvent, long) notifyDeleteNotification} to also pass the ring delay.
     *
     * @param context    The Context of the Application.
     * @param timedEvent The Alert that is deleted.
     */
    public void notifyDeleteNotification(Context context, TimedEvent timedEvent) {
        // Sent under the ALARM_OPERATIONS permission, unlike state changes, which use
        // ALERT_INFORMATION.
        Intent intent = new Intent("amazon.alexa.alerts.STOP_DELETE_NOTIFICATION");
        intent.putExtra("timed_event", timedEvent);
        sendBroadcast(context, intent, "amazon.alarms.ALARM_OPERATIONS");
    }

    /**
     * Broadcast the {@link TimedEvent} to notifications app that a notification is deleted,
     * together with the ring delay in milliseconds.
     *
     * @param context             The Context of the Application.
     * @param timedEvent          The Alert that is deleted.
     * @param ringTimeInMilliSecs ring delay in milliseconds.
     */
    public void notifyDeleteNotification(Context context, TimedEvent timedEvent, long ringTimeInMilliSecs) {
        Intent intent = new Intent("amazon.alexa.alerts.STOP_DELETE_NOTIFICATION");
        intent.putExtra("timed_event", timedEvent);
        // Stored as a long extra; a receiver reading it with an int getter gets its default value
        // instead.
        intent.putExtra("ring_delay_in_milliseconds", ringTimeInMilliSecs);
        sendBroadcast(context, intent, "amazon.alarms.ALARM_OPERATIONS");
    }

    /**
     * This function tells the consumers to ListAlerts with formatted ListAlerts payload and voice response
     *
     * @param context The context of the application.
     * @param alertType Enum value for alert type being handled
     * @param timedEvents The list of all the timed events.
     * @param list_sequence_id Metadata Karaoke sequence id
     * @param voice_response Metadata in text
     * @param directiveExtras The extras of the list directive's intent: the directive itself
     */
    public void notifyListAlerts(Context context, EventType alertType, ArrayList<TimedEvent> timedEvents,
                                 String list_sequence_id, String voice_response, Bundle directiveExtras) {
        // A null timedEvents list throws here, and a null alertType throws at name() just below.
        Log.i(TAG, String.format("Notifying consumers for %s list of size %s", alertType, timedEvents.size()));
        Intent intent = new Intent("com.amazon.alerts.controller.LIST_ALERTS");
        intent.putExtra("timed_event_type", alertType.name());
        intent.putParcelableArrayListExtra("timed_event_list", timedEvents);
        intent.putExtra("karaoke_sequence_id", list_sequence_id);
        // The voice response travels under the empty_list_message key, not a key named after the
        // parameter.
        intent.putExtra("empty_list_message", voice_response);
        // The directive rides along, so a list screen reads its display mode and sequence id.
        intent.putExtras(directiveExtras);
        sendBroadcast(context, intent, "amazon.alarms.ALARM_OPERATIONS");
    }

    /**
     * This function broadcasts that an alarm has been snoozed by voice
     */
    public void notifyVUISnoozed(Context context, TimedEvent timedEvent) {
        Intent intent = new Intent("amazon.alexa.alerts.SNOOZE");
        intent.putExtra("snoozedEvent", timedEvent);
        sendBroadcast(context, intent, "amazon.alarms.ALARM_OPERATIONS");
    }

    /**
     * Send broadcast to all interested receivers: locally, implicitly and, from Android O on,
     * explicitly to each matching component.
     *
     * @param context context
     * @param intent intent to send.
     * @param receiverPermissions the permission a receiver must hold
     */
    public void sendBroadcast(Context context, Intent intent, String receiverPermissions) {
        // The same intent goes out three ways: in-process through LocalBroadcastManager, as an
        // implicit system broadcast, and on O and later once per matching component.
        mDependencyFactory.getLocalBroadcastManager(context).sendBroadcast(intent);
        context.sendBroadcast(intent, receiverPermissions);
        // From Android O most implicit broadcasts no longer reach manifest-declared receivers, so
        // each one is also addressed explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendExplicitBroadcast(context, intent, receiverPermissions);
        }
    }

    /**
     * This function updates the content observers of all event types (Beta + v1 URIs)
     *
     * @param context The context of the application.
     */
    public void updateContentObserverForAllTimedEventTypes(Context context) {
        // Notifies both the versioned URIs and the deprecated PROVIDER URIs so observers
        // registered on either refresh.
        final ContentResolver resolver = context.getContentResolver();
        resolver.notifyChange(TimedEventContentUris.getUri(EventType.ALARM), null);
        resolver.notifyChange(TimedEventContentUris.getUri(EventType.TIMER), null);
        resolver.notifyChange(TimedEventContentUris.getUri(EventType.REMINDER), null);
        resolver.notifyChange(AlarmConstants.PROVIDER.TIMER_URI, null);
        resolver.notifyChange(AlarmConstants.PROVIDER.ALARM_URI, null);
        resolver.notifyChange(AlarmConstants.PROVIDER.REMINDER_URI, null);
    }

    /**
     * This function updates the content observers for a given event type (Beta + v1 URIs)
     *
     * @param eventType The {@link EventType} for the external customer
     * @param context   The context of the application.
     */
    public void updateContentObserversForTimedEventType(final EventType eventType, final Context context) {
        Log.d(TAG, "Notifying external customers.");
        // Checked first because the switch below would throw on a null enum.
        if (eventType == null) {
            Log.e(TAG, "No event type provided. Cannot notify external customers");
            return;
        }

        /* Get the uri from the versioned API */
        Uri uri = TimedEventContentUris.getUri(eventType);
        // A null context skips every notifyChange; only the log lines still run.
        if (uri != null && context != null) {
            Log.i(TAG, "Updating content observers for " + eventType);
            context.getContentResolver().notifyChange(uri, null);
        }

        /* Get the uri from the deprecated API */
        Uri uri_deprecated = null;
        // Only TIMER, ALARM and REMINDER have deprecated URIs; any other type leaves it null.
        switch (eventType) {
            case TIMER:
                uri_deprecated = AlarmConstants.PROVIDER.TIMER_URI;
                break;
            case ALARM:
                uri_deprecated = AlarmConstants.PROVIDER.ALARM_URI;
                break;
            case REMINDER:
                uri_deprecated = AlarmConstants.PROVIDER.REMINDER_URI;
                break;
            default:
                /* No-op */
                break;
        }

        // Logged only when neither API knows the type; if one URI exists it is still notified.
        if (uri == null && uri_deprecated == null) {
            Log.e(TAG, "Unknown event type: " + eventType + ", will not notify content observers");
        }

        if (uri_deprecated != null && context != null) {
            Log.i(TAG, "Updating deprecated content observers for " + eventType);
            context.getContentResolver().notifyChange(uri_deprecated, null);
        }
    }

    /* This class is used for test to mock out the LocalBroadcastManager. */
    static class DependencyFactory {
        /**
         * Overridable in tests; production returns the LocalBroadcastManager instance for the
         * application.
         */
        LocalBroadcastManager getLocalBroadcastManager(Context context) {
            return LocalBroadcastManager.getInstance(context);
        }
    }
}
