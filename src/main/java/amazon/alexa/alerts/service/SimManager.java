package amazon.alexa.alerts.service;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.SimClientHelper;
import amazon.alexa.alerts.engine.IAlarmsEngine;
import amazon.alexa.alerts.model.AlarmSnoozedPayload;
import amazon.alexa.alerts.model.ListNotificationsRequestPayload;
import amazon.alexa.alerts.model.NotificationCanceledPayload;
import amazon.alexa.alerts.model.NotificationContext;
import amazon.alexa.alerts.model.NotificationInstanceCanceledPayload;
import amazon.alexa.alerts.model.NotificationStatePayload;
import amazon.alexa.alerts.model.NotificationsEventPayload;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.VolumeStateContext;
import amazon.alexa.alerts.utils.DeserializationUtils;
import amazon.alexa.alerts.utils.TimeUtils;
import amazon.directive.model.ClientRequest;
import amazon.c.c.notification.Notifications;
import amazon.c.c.notification.VolumeChanged;
import amazon.c.c.notification.NotificationsDeleted;
import amazon.speech.simclient.Header;

import android.util.Log;

import com.amazon.knight.notifications.localapplication.devicecontext.NotificationListItem;
import com.amazon.knight.notifications.localapplication.devicecontext.NotificationsDeviceContext;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

/**
 * Manages the device context of the SIM connection and sends notification
 * events over it.
 */
public final class SimManager {
    static final String CONTEXT_NAME_NOTIFICATION_STATE = "NotificationState";
    static final String EVENT_ALARM_SNOOZED = "AlarmSnoozed";
    static final String EVENT_DELETE_NOTIFICATION = "DeleteNotification";
    static final String EVENT_LIST_NOTIFICATION_REQUEST = "ListNotification";
    static final String EVENT_NOTIFICATION_CANCELED = "NotificationCanceled";
    static final String EVENT_NOTIFICATION_ENTERED_BACKGROUND = "NotificationEnteredBackground";
    static final String EVENT_NOTIFICATION_ENTERED_FOREGROUND = "NotificationEnteredForeground";
    static final String EVENT_NOTIFICATION_INSTANCE_CANCELED = "NotificationInstanceCanceled";
    static final String EVENT_NOTIFICATION_STARTED = "NotificationStarted";
    static final String EVENT_NOTIFICATION_STOPPED = "NotificationStopped";

    /**
     * sendEvents replaces this context before every event it sends.
     */
    private static final Header NOTIFICATION_STATE_HEADER =
            new Header("Notifications", CONTEXT_NAME_NOTIFICATION_STATE);
    private static final Header NOTIFICATION_LIST_STATE_HEADER =
            new Header("NotificationsApp", "notificationsListState");
    private static final String EVENT_SET_NOTIFICATION = "SetNotification";
    private static final String TAG = LogUtils.getLogTag(SimManager.class);
    /**
     * VolumeChanged carries no data. The new volume reaches the cloud through the
     * NotificationState context, which sendEvents refreshes before sending.
     */
    private static final String EMPTY_PAYLOAD = "{}";
    // Used to convert the alarm manager volume in the range [0,1] to [0,100]
    private static final double SCALED_VOLUME_MULTIPLIER = 100.0;

    /**
     * Shared by every event built here. setTimeUtils swaps it for all later calls.
     */
    private static TimeUtils mTimeUtils = new TimeUtils();

    private SimManager() {
        // This constructor intentionally left blank.
    }

    public static void clearDeviceContextListState(SimClientHelper simClientHelper) {
        simClientHelper.removeDeviceContext(NOTIFICATION_LIST_STATE_HEADER);
    }

    /**
     * Returns a ClientRequest based on input parameters. Intended to be used with events like
     * AlertStarted, AlarmStopped etc.
     * @param eventName Name of the event
     * @param fullNotificationId Full id of the notification
     * @param eventTime Event ISO time when notification event happened
     * @return ClientRequest Object
     */
    private static ClientRequest generateEvent(String eventName, String fullNotificationId, String eventTime) {
        // The payload carries both the time the event happened and the time it is sent.
        NotificationsEventPayload payload =
                new NotificationsEventPayload(fullNotificationId, eventTime, mTimeUtils.getCurrentISOTime());
        return new Notifications(eventName, payload);
    }

    private static NotificationContext[] getNotificationContextArr(List<TimedEvent> notificationsList) {
        // The array keeps the list order. An empty list gives an empty array.
        NotificationContext[] notificationContextItems = new NotificationContext[notificationsList.size()];
        for (int i = 0; i < notificationsList.size(); i++) {
            notificationContextItems[i] = NotificationContext.fromTimedEvent(notificationsList.get(i));
        }
        return notificationContextItems;
    }

    /**
     * Returns a ClientRequest based on input parameters. Intended to be used with events like
     * SetNotification
     * @param eventName Name of the event
     * @param fullNotificationId Full id of the notification
     * @param success Status of the notification
     * @return ClientRequest Object
     */
    private static ClientRequest getNotificationEvent(String eventName, String fullNotificationId, boolean success) {
        NotificationsEventPayload payload =
                new NotificationsEventPayload(fullNotificationId, success);
        return new Notifications(eventName, payload);
    }


    public static void releaseAlertAudioFocus(SimClientHelper helper) {
        helper.releaseAudioAlertFocus("Notifications");
    }

    /**
     * Tell the cloud an alarm has been canceled.
     * @param alarmsEngine AlarmsEngine
     * @param fullAlarmId The fullAlarmId of the alarm being canceled
     */
    public static void sendAlarmCanceled(IAlarmsEngine alarmsEngine, String fullAlarmId) {
        ClientRequest event =
                new ClientRequest("NotificationsApp", EVENT_NOTIFICATION_CANCELED,
                        new NotificationCanceledPayload(fullAlarmId));
        sendEvents(alarmsEngine, event);
    }

    /**
     * Helper method to send an Alarm entered Background event to the SIM cloud.
     * @param alarmsEngine Interface used to talk to the alarm engine
     * @param notificationId The notificationId of the Alert
     */
    static void sendAlarmEnteredBackground(IAlarmsEngine alarmsEngine, String notificationId, String eventTime) {
        sendEvents(alarmsEngine, generateEvent(EVENT_NOTIFICATION_ENTERED_BACKGROUND, notificationId, eventTime));
    }

    /**
     * Helper method to send an Alarm entered foreground event to the SIM cloud.
     * @param alarmsEngine Interface used to talk to the alarm engine
     * @param notificationId The notificationId of the Alert
     */
    public static void sendAlarmEnteredForeground(IAlarmsEngine alarmsEngine, String notificationId, String eventTime) {
        sendEvents(alarmsEngine, generateEvent(EVENT_NOTIFICATION_ENTERED_FOREGROUND, notificationId, eventTime));
    }

    /**
     * Helper method to send an alarm snoozed event to the SIM cloud.
     * @param alarmsEngine AlarmsEngine
     * @param fullAlarmId The fullAlarmId of the alarm
     */
    public static void sendAlarmSnoozed(IAlarmsEngine alarmsEngine, String fullAlarmId) {

        AlarmSnoozedPayload payload = new AlarmSnoozedPayload(
                TimedEvent.parseNotificationIdFromFullId(fullAlarmId));
        ClientRequest event =
                new ClientRequest("NotificationsApp", EVENT_ALARM_SNOOZED, payload);

        sendEvents(alarmsEngine, event);
    }

    /**
     * Helper method to send an Alarm started event to the SIM cloud.
     * @param alarmsEngine Interface used to talk to the alarm engine
     * @param notificationId The notificationId of the Alert
     */
    public static void sendAlarmStarted(IAlarmsEngine alarmsEngine, String notificationId, String eventTime) {
        sendEvents(alarmsEngine, generateEvent(EVENT_NOTIFICATION_STARTED, notificationId, eventTime));
    }

    /**
     * Helper method to send an alarm stopped event to the SIM cloud.
     * @param alarmsEngine Interface used to talk to the alarm engine
     * @param notificationId The notificationId of the Alert
     */
    public static void sendAlarmStopped(IAlarmsEngine alarmsEngine, String notificationId, String eventTime) {
        sendEvents(alarmsEngine, generateEvent(EVENT_NOTIFICATION_STOPPED, notificationId, eventTime));
    }

    public static void sendAlarmStoppedWithExclusion(IAlarmsEngine alarmsEngine,
                                                     String excludedFullId,
                                                     String eventTime) {
        // The same id is used twice. It is the event's notification id, and it is removed from the
        // context sent before the event, so that context no longer lists the stopped alert.
        sendEvents(alarmsEngine, excludedFullId, generateEvent(EVENT_NOTIFICATION_STOPPED, excludedFullId, eventTime));
    }

    static void sendAlarmVolumeChanged(IAlarmsEngine alarmsEngine) {
        VolumeChanged event = new VolumeChanged();
        event.setPayload(EMPTY_PAYLOAD);
        sendEvents(alarmsEngine, event);
    }

    public static void sendDeleteNotificationResultEvent(IAlarmsEngine alarmsEngine,
                                                         String fullNotificationId,
                                                         boolean success) {
        ClientRequest event = getNotificationEvent(
                EVENT_DELETE_NOTIFICATION,
                fullNotificationId,
                success);
        sendEvents(alarmsEngine, event);
    }

    private static void sendEvents(IAlarmsEngine alarmsEngine, ClientRequest newEvent) {
        sendEvents(alarmsEngine, null, newEvent);
    }

    /**
     * With no SIM client helper, both the context update and the event are dropped, and only the
     * context path logs it. The context is updated first, so the cloud sees state that matches the
     * event.
     */
    private static void sendEvents(IAlarmsEngine alarmsEngine, String excludedFullId, ClientRequest newEvent) {
        SimClientHelper simClientHelper = alarmsEngine.getSimClientHelper();

        if (simClientHelper != null) {
            updateDeviceContextWithExclusion(alarmsEngine, excludedFullId);
            Log.i(TAG, "Sending event: " + newEvent.getName());
            simClientHelper.sendEvent(new Header(newEvent.getNamespace(), newEvent.getName()), newEvent.getPayload(), 0);
        }
    }

    static void sendListNotificationRequest(IAlarmsEngine alarmsEngine, TimedEvent.EventType eventType) {
        // Uses the device default zone at call time, so a zone change is picked up by the next
        // request.
        DateTimeZone timeZone = DateTimeZone.forID(TimeZone.getDefault().getID());
        ClientRequest event = new ClientRequest("NotificationsApp", EVENT_LIST_NOTIFICATION_REQUEST,
                new ListNotificationsRequestPayload(eventType, timeZone));
        sendEvents(alarmsEngine, event);
    }

    /**
     * Tell the cloud a notification instance has been canceled.
     * @param alarmsEngine AlarmsEngine
     * @param notificationId The full id of the notification being canceled
     */
    public static void sendNotificationInstanceCanceled(IAlarmsEngine alarmsEngine, String notificationId) {
        ClientRequest event = new ClientRequest("NotificationsApp", EVENT_NOTIFICATION_INSTANCE_CANCELED,
                new NotificationInstanceCanceledPayload(TimedEvent.parseNotificationIdFromFullId(notificationId)));
        sendEvents(alarmsEngine, event);
    }

    public static void sendNotificationsDeleted(IAlarmsEngine alarmsEngine,
                                                boolean success,
                                                String[] notifications) {
        // success only selects the disposition; the notification ids are sent unchanged either
        // way.
        NotificationsDeleted.Disposition disposition = success ?
                NotificationsDeleted.Disposition.DELETED : NotificationsDeleted.Disposition.FAILED;
        sendEvents(alarmsEngine, new NotificationsDeleted(disposition, notifications));
    }

    public static void sendSetNotificationResultEvent(IAlarmsEngine alarmsEngine,
                                                      String fullNotificationId,
                                                      boolean success) {
        ClientRequest event = getNotificationEvent(
                EVENT_SET_NOTIFICATION,
                fullNotificationId,
                success);
        sendEvents(alarmsEngine, event);
    }

    public static void setAlertAudioFocus(SimClientHelper helper) {
        helper.addAudioAlertFocus("Notifications");
    }


    // Replaces the TimeUtils used for event timestamps
    public static void setTimeUtils(TimeUtils timeUtils) {
        SimManager.mTimeUtils = timeUtils;
    }

    /**
     * Update the device context with the new list of Alarms
     * @param alarmsEngine AlarmsEngine
     */
    public static void updateDeviceContext(IAlarmsEngine alarmsEngine) {
        updateDeviceContextWithExclusion(alarmsEngine, null);
    }

    /**
     * A null payload removes the named context instead of setting it.
     */
    private static void updateDeviceContextInternal(SimClientHelper simClientHelper,
                                                    String deviceContextPayload,
                                                    Header deviceContextName) {
        Log.i(TAG, "device context payload string: " + LogUtils.suppressPii(deviceContextPayload));
        if (deviceContextPayload != null) {
            simClientHelper.addDeviceContext(deviceContextName, deviceContextPayload, true);
        } else {
            Log.e(TAG, "remove device context");
            simClientHelper.removeDeviceContext(deviceContextName);
        }
    }

    /**
     * A null helper makes this a no-op. Null items remove the list-state context, while an empty
     * list still sets one with no items.
     */
    static void updateDeviceContextListState(
            SimClientHelper simClientHelper,
            List<NotificationListItem> items) {
        if (simClientHelper != null) {
            if (items == null) {
                simClientHelper.removeDeviceContext(NOTIFICATION_LIST_STATE_HEADER);
            } else {
                String deviceContextPayloadString;
                try {
                    NotificationsDeviceContext context = new NotificationsDeviceContext();
                    context.setItems(items);
                    context.setListId("1");
                    deviceContextPayloadString =
                            DeserializationUtils.serializeNotificationsDeviceContextPayload(context);
                } catch (JsonProcessingException e) {
                    Log.e(TAG, "Could not serialize notifications device context payload string", e);
                    // On serialization failure the previously set list-state context is left in
                    // place.
                    return;
                }

                updateDeviceContextInternal(simClientHelper,
                        deviceContextPayloadString,
                        NOTIFICATION_LIST_STATE_HEADER);
            }
        }
    }

    public static void updateDeviceContextWithExclusion(IAlarmsEngine alarmsEngine, String excludedFullId) {
        SimClientHelper simClientHelper = alarmsEngine.getSimClientHelper();
        Log.i(TAG, "updateDeviceContextWithExclusion: " + excludedFullId);
        if (simClientHelper != null) {

            // iterator.remove() mutates the returned list, so getAllEvents must return a list that
            // supports removal.
            List<TimedEvent> notificationsList = alarmsEngine.getAllEvents();
            if (excludedFullId != null) {
                for (Iterator<TimedEvent> iterator = notificationsList.iterator(); iterator.hasNext(); ) {
                    TimedEvent event = iterator.next();
                    // Every entry with a matching full id is removed, not just the first.
                    // getFullId() must not be null.
                    if (event.getFullId().equals(excludedFullId)) {
                        iterator.remove();
                        Log.i(TAG, String.format("removing %s from the ALL list", excludedFullId));
                    }
                }
            }

            NotificationContext[] notificationsContext = getNotificationContextArr(notificationsList);

            // The active list has zero or one entry. The ringing alert is not filtered by
            // excludedFullId, so an excluded alert can still appear here.
            TimedEvent activeEvent = alarmsEngine.getRingingAlert();
            List<TimedEvent> activeNotifications = activeEvent == null
                    ? Collections.emptyList() : Arrays.asList(activeEvent);
            NotificationContext[] activeNotificationsContext = getNotificationContextArr(activeNotifications);


            // Get the volume and mute state.
            VolumeStateContext volumeDeviceContext = null;
            double scaledAlarmVolume = alarmsEngine.getScaledAlarmVolume();
            // A negative scaled volume leaves the volume context null. Muted is always false when
            // a volume is present.
            if (scaledAlarmVolume >= 0.0) {
                volumeDeviceContext = new VolumeStateContext();
                // The volume is rounded, not truncated. For example, 0.456 gives Math.round(45.6)
                // = 46, and 1.0 gives 100.
                long volume = Math.round(scaledAlarmVolume * SCALED_VOLUME_MULTIPLIER);
                volumeDeviceContext.setVolume((int) volume);
                volumeDeviceContext.setMuted(false);
            }

            NotificationStatePayload deviceContext = new NotificationStatePayload(notificationsContext,
                    activeNotificationsContext, volumeDeviceContext);

            String deviceContextPayloadString;
            try {
                deviceContextPayloadString = DeserializationUtils.serializeNotificationStatePayload(deviceContext);
            } catch (JsonProcessingException e) {
                Log.e(TAG, "Could not serialize notification state payload string", e);
                // The old NotificationState context stays in place, and a calling sendEvents still
                // sends its event.
                return;
            }

            updateDeviceContextInternal(simClientHelper, deviceContextPayloadString, NOTIFICATION_STATE_HEADER);
        } else {
            // Only logs; the device context is left unchanged.
            Log.e(TAG, "simClientHelper couldn't be null!");
        }
    }

}
