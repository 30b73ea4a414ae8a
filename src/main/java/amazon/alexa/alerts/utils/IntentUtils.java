package amazon.alexa.alerts.utils;

import amazon.alexa.alerts.adau.BuildUtil;
import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.SystemPropertiesReader;
import amazon.alexa.alerts.alertExtension.AlertExtensionManager;
import amazon.alexa.alerts.engine.IAlarmsEngine;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.service.AlarmService;
import amazon.alexa.alerts.service.RingingService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.amazon.knight.notifications.localapplication.contract.data.NotificationType;
import com.amazon.knight.notifications.localapplication.devicecontext.NotificationListItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class for generating Intents and PendingIntents that adopts {@link ForegroundServiceUtils}.
 */
public class IntentUtils
{
  public static final String USE_CUSTOM_RINGING_TIMEOUT = "alerts.customRingingTimeoutInMs";
  private static final String TAG = LogUtils.getLogTag(IntentUtils.class);
  private static final String PRE_RING_SUFFIX = "_pre_ringing";
  private static ForegroundServiceUtils mForegroundServiceUtils = null;

  private static ForegroundServiceUtils getForegroundServiceUtils()
  {
    // When no instance was set through setForegroundServiceUtils, every call builds a fresh
    // ForegroundServiceUtils; a set instance is shared by all static and instance methods.
    return (null != mForegroundServiceUtils) ? mForegroundServiceUtils : new ForegroundServiceUtils();
  }

  public static void notifyActivityStop(Context context, TimedEvent timedEvent, String stopReason) {
      Intent broadcastIntent = new Intent("amazon.alexa.alerts.ACTIVITY_STOPPED");
      broadcastIntent.putExtra("timed_event", timedEvent);
      broadcastIntent.putExtra("amazon.alarms.STOP_REASON", stopReason);

      // This is delivered by starting RingingService in the foreground, not by sendBroadcast, so
      // only RingingService receives it.
      getForegroundServiceUtils().startForegroundService(context, broadcastIntent, RingingService.class);
  }

  public static void notifyAlarmService(Context context, String action) {
      Intent intent = new Intent();
      intent.setAction(action);
      getForegroundServiceUtils().startForegroundService(context, intent, AlarmService.class);
  }

  /**
   * Sets the {@link ForegroundServiceUtils} instance to use instead of a new one per call.
   * @param foregroundServiceUtils the instance to use
   */
   public static void setForegroundServiceUtils(ForegroundServiceUtils foregroundServiceUtils)
   {
     mForegroundServiceUtils = foregroundServiceUtils;
   }

   /**
    * Deletes the alert ringing timeout intent on {@link AlarmManager}.
    * @param context app context
    * @param event The {@link TimedEvent} identifying the intent
    */
   public void deleteAlertRingingTimeout(Context context, TimedEvent event)
   {
       AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
       try
       {
         // FLAG_NO_CREATE returns null instead of creating one, so null means no matching timeout
         // is pending. The intent must match setAlertRingingTimeout's (same action, class and
         // request code); extras are not compared.
         PendingIntent pendingIntent = getRingingTimeoutPendingIntent(context, event,
             PendingIntent.FLAG_NO_CREATE);
         if (pendingIntent == null)
         {
           Log.i(TAG, "Alert ringing timeout intent has already been cancelled.");
         }
         else
         {
           alarmManager.cancel(pendingIntent);
           Log.i(TAG, "Cancelled alert ringing timeout intent.");
         }
       }
       catch (NullPointerException e)
       {
         Log.e(TAG, "Unable to cancel alert ringing timeout intents using AlarmManager.");
       }
   }

  /**
   * @param context: app context
   * @param timedEvent: event for which the intent is being generated.
   * @return the PendingIntent to start RingingService
   */
   public PendingIntent getAlarmRingServicePendingIntent(
      Context context, TimedEvent timedEvent)
  {
    // The RING request code is the hash of the notification id. It equals the timeout intent's
    // code, but the action differs, so the two PendingIntents stay separate.
    return getPendingIntentWithRequestId(context, timedEvent, getRequestId(timedEvent), "amazon.alexa.alerts.RING", false);
  }

  /**
   * @param context: app context
   * @param timedEvent: event for which the intent is being generated.
   * @param offsetMs: time before trigger time, when this intent is triggered
   * @return the PendingIntent to start RingingService
   */
   public PendingIntent getAlarmRingServicePreIntent(
     Context context, TimedEvent timedEvent, int offsetMs)
  {
    return getAlarmRingServicePreIntent(context, timedEvent, offsetMs, false);
  }

  /**
   * @param context: app context
   * @param timedEvent: event for which the intent is being generated.
   * @param offsetMs: time before trigger time, when this intent is triggered
   * @param preRingingEvent: Used for alarms where there is a preringing component
   * @return the PendingIntent to start RingingService
   */
  public PendingIntent getAlarmRingServicePreIntent(
      Context context, TimedEvent timedEvent, int offsetMs, boolean preRingingEvent)
  {
    // Adding offsetMs gives each offset its own request code, so several WAKE intents per event
    // can coexist. For example, hash 1000 and offsetMs 5000 give code 6000; the int sum wraps on
    // overflow.
    return getPendingIntentWithRequestId(context, timedEvent, getRequestId(timedEvent) + offsetMs,
        "amazon.alexa.alerts.WAKE", preRingingEvent);
  }

  /**
   * @param fetchIntent intent carrying the list of timed events
   * @return array of NotificationListItem representing timers and alarms
   */
  public List<NotificationListItem> getNotificationListItem(Intent fetchIntent) {
      List<TimedEvent> timedEvents = fetchIntent.getParcelableArrayListExtra("timedEventList");
      List<NotificationListItem> notificationList = null;
      // Only the first event's type is checked. A missing or empty list, or a first event that is
      // neither TIMER nor ALARM, returns null rather than an empty list.
      if(timedEvents != null && !timedEvents.isEmpty() && (TimedEvent.EventType.TIMER == timedEvents.get(0).getType() || TimedEvent.EventType.ALARM == timedEvents.get(0).getType())) {
          notificationList = new ArrayList<NotificationListItem>();
          for(int i = 0; i < timedEvents.size(); i++) {
            notificationList.add(newListItem(i + 1, timedEvents.get(i)));
          }
      }
      return notificationList;
  }

  /**
   * @param context: app context
   * @param timedEvent: event for which the intent is being generated.
   * @return the pending intent for pre-ringing.
   */
  public PendingIntent getPreRingingPendingIntent(Context context, TimedEvent timedEvent)
  {
    // Extras are not compared when PendingIntents are matched. Hashing the id plus the suffix
    // gives a request code separate from the plain RING intent, which has the same action.
    return getPendingIntentWithRequestId(context, timedEvent,
        (timedEvent.getNotificationId() + PRE_RING_SUFFIX).hashCode(), "amazon.alexa.alerts.RING", true);
  }

  public void notifyAlarmService(Context context, TimedEvent timedEvent, String action) {
      Intent intent = new Intent(action);
      intent.putExtra("timed_event", timedEvent);
      getForegroundServiceUtils().startForegroundService(context, intent, AlarmService.class);
  }

  public void notifyAlarmService(Context context, ArrayList<TimedEvent> timedEvents, String action) {
      Intent intent = new Intent(action);
      intent.putParcelableArrayListExtra("timedEventList", timedEvents);
      getForegroundServiceUtils().startForegroundService(context, intent, AlarmService.class);
  }

  public void notifyRingingService(Context context, TimedEvent timedEvent, String action) {
      Intent intent = new Intent(action);
      intent.putExtra("timed_event", timedEvent);
      getForegroundServiceUtils().startForegroundService(context, intent, RingingService.class);
  }

  public void sendDeleteNotificationBroadcast(Context context, TimedEvent timedEvent){
      Intent broadcastIntent = new Intent("amazon.alexa.alerts.STOP_DELETE_NOTIFICATION");
      broadcastIntent.putExtra("timed_event", timedEvent);
      getForegroundServiceUtils().startForegroundService(context, broadcastIntent, RingingService.class);
  }

  public void sendSecondaryBroadcast(Context context, TimedEvent timedEvent, String action)
  {
    Log.d(TAG, "Sending secondary broadcast: " + action);
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction(action);
    broadcastIntent.putExtra("timed_event_id", timedEvent.getNotificationId());
    if (timedEvent.getType() != null)
    {
      broadcastIntent.putExtra("eventType", timedEvent.getType().toString());
    }
    broadcastIntent.putExtra("eventLabel", timedEvent.getLabel());
    // Target person extras and the alert extension timeout are handled only when
    // StringUtils.isBlank returns false for the target person type.
    if (!StringUtils.isBlank(timedEvent.getTargetPersonType())) {
        broadcastIntent.putExtra("timedEventTargetPersonType", timedEvent.getTargetPersonType());
        if (!StringUtils.isBlank(timedEvent.getTargetPersonId())) {
            broadcastIntent.putExtra("timedEventTargetPersonId", timedEvent.getTargetPersonId());
        }
        if ("amazon.alexa.alerts.secondary.ALERT_RINGING_START".equals(action)) {
            // The clone is taken after the target extras are added, so the stop intent carries the
            // same extras as the start broadcast under a different action.
            Intent stopIntent = (Intent) broadcastIntent.clone();
            stopIntent.setAction("amazon.alexa.alerts.STOP_ALERT_EXTENSION");
            // Set up the alert extension timeout
            AlertExtensionManager alertExtensionManager = AlertExtensionManager.getInstance();
            // If no AlertExtensionManager instance is available, the start broadcast is still sent
            // but no extension timeout is set.
            if(alertExtensionManager != null) {
                alertExtensionManager.setAlertExtensionTimeoutForStartBroadcast(context, stopIntent, timedEvent);
            }
        }
    }

    // Only receivers holding this permission get the broadcast.
    context.sendBroadcast(broadcastIntent, "amazon.alarms.SECONDARY_ALERT_OPERATIONS");
  }

  public void sendStopRingingBroadcast(Context context, TimedEvent timedEvent, long ringDelayInMilliseconds)
  {
      // This uses the same action as sendDeleteNotificationBroadcast and adds the ring delay
      // extra.
      Intent stopIntent = new Intent("amazon.alexa.alerts.STOP_DELETE_NOTIFICATION");
      stopIntent.putExtra("timed_event", timedEvent);
      stopIntent.putExtra("ring_delay_in_milliseconds", ringDelayInMilliseconds);
      getForegroundServiceUtils().startForegroundService(context, stopIntent, RingingService.class);
  }

   private PendingIntent getPendingIntentWithRequestId(
        Context context,
        TimedEvent timedEvent,
        int requestCode,
        String action,
        boolean preRingingEvent)
  {
      Intent intent = new Intent();
      intent.setClass(context, RingingService.class);
      intent.setAction(action);
      intent.putExtra("timed_event_id", timedEvent.getNotificationId());
      intent.putExtra("pre_ringing_event", preRingingEvent);

      // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent first, so handles obtained
      // earlier for the same event and request code stop working.
      PendingIntent pendingIntent = getForegroundServiceUtils().getPendingIntentService(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      return pendingIntent;
  }

  private int getRequestId(TimedEvent timedEvent)
  {
    return timedEvent.getNotificationId().hashCode();
  }

  /**
   * Retrieves the timed event from the passed in intent.
   * @param intent The passed in intent.
   * @param engine The alarms engine used to retrieve the timed event.
   * @return The timed event stored in the intent.
   */
  public TimedEvent getTimedEvent(Intent intent, IAlarmsEngine engine)
  {
      TimedEvent timedEvent = null;
      // A full parcelled event wins over an id. The engine is queried only when just the id is
      // present, and null is returned when neither extra exists.
      if (intent.hasExtra("timed_event"))
      {
        timedEvent = intent.getParcelableExtra("timed_event");
      }
      else if (intent.hasExtra("timed_event_id"))
      {
        String notificationId = intent.getStringExtra("timed_event_id");
        Log.i(TAG, String.format("Querying AlarmsEngine for notificationId %s", notificationId));
        timedEvent = engine.getEventById(notificationId);
      }
      else
      {
        Log.w(TAG, "intent does not contain a timed event");
      }
      return timedEvent;
  }

  /**
   * @param intent The passed in intent.
   * @return The timed events stored in the intent.
   */
  public ArrayList<TimedEvent> getTimedEvents(Intent intent){
      // Returns null when the intent has no "timedEventList" extra.
      return intent.getParcelableArrayListExtra("timedEventList");
  }

  /**
   * Sends a local broadcast Intent carrying the given timed events.
   * @param context app context
   * @param action the broadcast action
   * @param timedEvents the events to attach
   */
  public void localBroadcast(Context context, String action, TimedEvent... timedEvents)
  {
      Intent intent = new Intent(action);
      // Events go under "timedEventArray" as an array, not the "timedEventList" key used
      // elsewhere. A call with no events stores an empty array.
      intent.putExtra("timedEventArray", timedEvents);

      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Creates a list item for {@link NotificationListItem}.
   *
   * @param counter 1-based position of the item in the list
   * @param timedEvent the event the item represents
   * @return the new list item
   */
  NotificationListItem newListItem(int counter, TimedEvent timedEvent) {
      NotificationListItem item = new NotificationListItem();
      item.setOrdinal(counter);
      item.setId(timedEvent.getNotificationId());
      // Any type other than ALARM, including null, is listed as TIMER.
      item.setType((timedEvent.getType() == TimedEvent.EventType.ALARM) ? NotificationType.ALARM : NotificationType.TIMER);
      item.setNotificationLabel(timedEvent.getLabel());
      return item;
  }

  public void setAlertRingingTimeout(Context context, TimedEvent timedEvent)  {
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

      // Generate new intent
      PendingIntent pendingIntent = getRingingTimeoutPendingIntent(context, timedEvent, 0);

      // Get timeout time for when this alert should stop ringing
      long timeoutTime;
      long timeoutDuration = AlarmConstants.ALERT_RINGING_TIMEOUT;

      BuildUtil buildUtil = new BuildUtil();
      SystemPropertiesReader systemPropertiesReader = new SystemPropertiesReader();

      if(buildUtil.isDebugBuild()) {
          // Only debug builds read the override property. Its value is in milliseconds, and the
          // default is passed in as an int.
          timeoutDuration = systemPropertiesReader.getInt(USE_CUSTOM_RINGING_TIMEOUT, (int)timeoutDuration);
      }
      // The timeout counts from the event's scheduled time, not from now. For example, an event at
      // 1,000,000 ms with a 60,000 ms duration stops ringing at 1,060,000 ms.
      timeoutTime = timedEvent.getTimeInMillisec() + timeoutDuration;
      Log.d(TAG, String.format("timeoutDuration: %d; timoutTime: %d", timeoutDuration, timeoutTime));

      // Set pending intent on the alarmManager
      try {
          AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(timeoutTime, pendingIntent);
          // setAlarmClock fires at the exact time. The same PendingIntent serves as both the alarm
          // and the show intent.
          alarmManager.setAlarmClock(ac,pendingIntent);
          // This value is negative when the timeout time is already in the past.
          Log.i(TAG, String.format("Alert will timeout in %d ms", timeoutTime - System.currentTimeMillis()));
      } catch (NullPointerException e) {
          Log.e(TAG, "Unable to set alarm using AlarmManager.");
      }
  }

  private PendingIntent getRingingTimeoutPendingIntent(Context context, TimedEvent timedEvent, int pendingIntentFlag) {
      Intent intent = new Intent("amazon.alexa.alerts.action.ACTION_ALERT_RINGING_TIMEOUT");
      intent.setClass(context, RingingService.class);
      intent.putExtra("timed_event_id", timedEvent.getNotificationId());

      // A flag of 0 selects FLAG_CANCEL_CURRENT; any other flag, such as FLAG_NO_CREATE, is passed
      // through unchanged.
      return PendingIntent.getService(
        context, getRequestId(timedEvent), intent, pendingIntentFlag == 0 ? PendingIntent.FLAG_CANCEL_CURRENT : pendingIntentFlag);
  }

  public void notifyActivityStopped(Context context, TimedEvent timedEvent, String stopReason) {
      // Same behaviour as notifyActivityStop.
      notifyActivityStop(context, timedEvent, stopReason);
  }
}
