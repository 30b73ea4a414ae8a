package amazon.alexa.alerts.utils;

import static amazon.alexa.alerts.utils.AlarmConstants.ALARMS_CONNECTED_SETTING;
import static amazon.alexa.alerts.utils.AlarmConstants.ALEXA_CONNECTED;
import static amazon.alexa.alerts.utils.AlarmConstants.ALEXA_DISCONNECTED;
import static amazon.alexa.alerts.utils.AlarmConstants.DEFAULT_LANGUAGE_DIRECTION;
import static amazon.alexa.alerts.utils.AlarmConstants.ISO_TIME_PATTERN;
import static amazon.alexa.alerts.utils.AlarmConstants.LANGUAGE_DIRECTION_PREFERENCE;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.model.Asset;
import amazon.alexa.alerts.model.ITimedEventData;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimedEventState;
import amazon.c.c.notification.Asset2;
import amazon.c.c.notification.Person;
import amazon.c.c.notification.SetNotification;
import amazon.c.c.notification.Target;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;

/**
 * Utilities used throughout the package.
 */
public final class AlarmUtils {

    /**
     * Asset ids that the directive parser treats as metadata. Their url field carries an APL URL
     * or follow-up text, and they never enter the playable asset list.
     */
    public static final String FOLLOW_UP_METADATA = "FOLLOW_UP_METADATA";
    public static final String PRE_RINGING_SCREEN = "PRE_RINGING_SCREEN";
    public static final String RINGING_SCREEN = "RINGING_SCREEN";

    private static final String TAG = LogUtils.getLogTag(AlarmUtils.class);

    // private, avoid instantiating.
    private AlarmUtils() {
    }

    /**
     * Copies a list of {@link TimedEvent} into a new list containing deep copies that are a snapshot
     * of the values in the original list at the time of this call.
     *
     * @param eventList The list of {@link TimedEvent} to copy.
     *
     * @return The new list of {@link TimedEvent} copies.
     */
    public static List<TimedEvent> copy(List<TimedEvent> eventList) {
        // Notification ids are kept as they are, full prefixed form included.
        return copy(eventList, false);
    }

    /**
     * eventList must not be null. The result is a new list in the same order as the input.
     */
    private static List<TimedEvent> copy(List<TimedEvent> eventList, boolean stripPrefix) {
        List<TimedEvent> copy = new ArrayList<>();

        for (TimedEvent event : eventList) {
            TimedEvent eventCopy = new TimedEvent(event);
            if (stripPrefix) {
                // Only the notification id is rewritten. The copy's client id field is left
                // untouched.
                eventCopy.setNotificationId(
                        TimedEvent.parseNotificationIdFromFullId(eventCopy.getNotificationId()));
            }
            copy.add(eventCopy);
        }

        return copy;
    }


    /**
     * Copies a list of {@link TimedEvent} into a new list containing deep copies that are a snapshot
     * of the values in the original list at the time of this call.
     *
     * Strips the client ID prefixes from the ids in the copied list.
     *
     * @param eventList The list of {@link TimedEvent} to copy.
     *
     * @return The new list of {@link TimedEvent} copies.
     */
    public static List<TimedEvent> copyStripPrefix(List<TimedEvent> eventList) {
        return copy(eventList, true);
    }

    /**
     * Extract IDs from a list of {@link TimedEvent}.
     *
     * @param eventList The list of {@link TimedEvent} to extract IDs from.
     *
     * @return The list of IDs in no guaranteed order.
     */
    public static List<String> extractIds(List<TimedEvent> eventList) {
        List<String> idList = new ArrayList<>();

        // A null input yields an empty list rather than null.
        if (eventList != null) {
            for (TimedEvent event : eventList) {
                idList.add(event.getNotificationId());
            }
        }

        return idList;
    }

    /**
     * Extract IDs from a list of {@link ITimedEventData}.
     *
     * @param eventList The list of {@link ITimedEventData} to extract IDs from.
     *
     * @return The list of IDs in no guaranteed order.
     */
    public static List<String> extractIdsFromTimedEventDataList(List<ITimedEventData> eventList) {
        List<String> idList = new ArrayList<>();

        // Unlike extractIds, a null list is not checked here and throws NullPointerException.
        for (ITimedEventData event : eventList) {
            idList.add(event.getId());
        }

        return idList;
    }

    /**
     * Reads the stored language direction, defaulting to left-to-right.
     *
     * @param context The context to use.
     * @return The language direction preference.
     */
    public static String getLanguageDirection(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(LANGUAGE_DIRECTION_PREFERENCE, DEFAULT_LANGUAGE_DIRECTION);
    }

    /**
     * Get EventStatus enum type from a string. If the status is empty, null is returned.
     *
     * @param status A String representing the event status.
     * @return EventStatus The associated type or null.
     */
    public static TimedEvent.EventStatus getStatus(String status) {
        // Locale.ROOT keeps the upper-casing independent of the device locale, since some locales
        // map "i" to a different capital. An unknown name makes valueOf throw
        // IllegalArgumentException.
        return TextUtils.isEmpty(status) ? null : TimedEvent.EventStatus.valueOf(status.toUpperCase(Locale.ROOT));
    }

    /**
     * Create a TimedEvent object from a SetNotification directive
     * @param setNotification directive
     * @return TimedEvent
     */
    public static TimedEvent getTimedEventFromDirective(SetNotification setNotification) {
        if (setNotification == null) {
            Log.e(TAG, "getTimedEventFromDirective: null directive");
            return null;
        }

        Log.d(TAG, "getTimedEventFromDirective: " + setNotification.toString());

        // The full id holds both parts. The notification id and the client id are split out of the
        // same string.
        String notificationId = TimedEvent.parseNotificationIdFromFullId(setNotification.getNotificationId());
        String clientId = TimedEvent.parseClientIdFromFullId(setNotification.getNotificationId());

        String scheduledTimeInISO = setNotification.getScheduledTime();
        // Also parse the ISO time into milliseconds
        Log.d(TAG, "getTimedEventFromDirective: time in ISO "
                + LogUtils.suppressPii(scheduledTimeInISO));
        long scheduledTimeInMs;
        try {
            // A fresh formatter is made per call because SimpleDateFormat is not safe to share
            // between threads. Text that does not parse makes the whole method return null.
            DateFormat dateFormat = new SimpleDateFormat(ISO_TIME_PATTERN, Locale.getDefault());
            scheduledTimeInMs = dateFormat.parse(scheduledTimeInISO).getTime();
            Log.d(TAG, "getTimedEventFromDirective: time in millisec "
                    + LogUtils.suppressPii(scheduledTimeInMs));
        } catch (ParseException e) {
            Log.wtf(TAG, "Unable to parse the time", e);
            return null;
        }

        // The directive type's enum name must match a TimedEvent.EventType constant name, or
        // getType throws.
        String eventTypeStr = setNotification.getType().name();
        String alertEarcon = setNotification.getAlertEarcon();

        // Every event built from a directive starts with status ON, whatever it held before.
        TimedEvent.EventStatus status = TimedEvent.EventStatus.ON;

        List<Asset2> sourceAssetList = setNotification.getAssets();
        List<Asset> assetList = new ArrayList<>();
        Map<String, Asset> idAssetMap = new HashMap<>();
        String aplPreRingingUrl = null;
        String aplRingingUrl = null;
        String secondaryText = null;
        if (null != sourceAssetList) {
            for (Asset2 sourceAsset : sourceAssetList) {
                String assetId = sourceAsset.getAssetId();
                String url = sourceAsset.getUrl();
                // This null check must come before the switch, because switching on a null String
                // throws NullPointerException.
                if (assetId == null || assetId.isEmpty()) {
                    Log.w(TAG, "getTimedEventFromDirective: Invalid assetId");
                    continue;
                }
                // Special case metadata
                switch (assetId) {
                    case PRE_RINGING_SCREEN:
                        aplPreRingingUrl = url;
                        // A continue inside the switch moves on to the next asset, so metadata ids
                        // never reach idAssetMap. If one of them appears in the play order, it is
                        // logged as missing and skipped.
                        continue;
                    case RINGING_SCREEN:
                        aplRingingUrl = url;
                        continue;
                    case FOLLOW_UP_METADATA:
                        secondaryText = url;
                        continue;
                }

                // When an id repeats, the first occurrence wins.
                if (idAssetMap.containsKey(assetId)) {
                    Log.w(TAG, "getTimedEventFromDirective: Skip duplicate assetId " + assetId);
                } else {
                    idAssetMap.put(assetId, new Asset(assetId, url));
                }
            }
        }

        // The play order alone decides which assets are kept and in what order. Assets it omits
        // are dropped, and an id listed twice is added twice. Without a play order, assetList
        // stays empty.
        List<String> assetPlayOrderList = setNotification.getAssetPlayOrder();
        if (assetPlayOrderList != null) {
            for (String assetId : assetPlayOrderList) {
                Asset asset = idAssetMap.get(assetId);
                if (asset == null) {
                    Log.e(TAG, "getTimedEventFromDirective: Skip assetPlayOrder due to missing assetId: " + assetId);
                } else {
                    assetList.add(asset);
                }
            }
        } else if (sourceAssetList != null) {
            Log.e(TAG, "getTimedEventFromDirective: Missing assetPlayOrder");
        }

        String shortAssetId = setNotification.getShortAlertAsset();
        int durationInSeconds = setNotification.getDurationInSeconds();
        int loopCount = setNotification.getLoopCount();

        TimedEvent event = new TimedEvent(notificationId, clientId, getType(eventTypeStr), scheduledTimeInMs,
                scheduledTimeInISO, alertEarcon, status, assetList, shortAssetId, loopCount,
                setNotification.getLoopPauseInMilliSeconds());
        event.setOriginalDurationMillisec(durationInSeconds * 1000L);
        event.setOriginalTime(setNotification.getOriginalTime());
        event.setLabel(setNotification.getLabel());

        // The local state is set to ON alongside the status above.
        event.setLocalTimedEventState(TimedEventState.ON);

        Target target = setNotification.getTarget();
        // The target person fields are set only when both the target and its person are present.
        if (target != null && target.getPerson() != null) {
            Person p = target.getPerson();
            event.setTargetPersonType(p.getType().toString());
            event.setTargetPersonId(p.getId());
        }

        if (aplPreRingingUrl != null) {
            event.setAplPreRingingUrl(aplPreRingingUrl);
        }

        if (aplRingingUrl != null) {
            event.setAplRingingUrl(aplRingingUrl);
        }

        // Secondary text present means the event is marked as needing a follow-up.
        if (secondaryText != null) {
            event.setSecondaryText(secondaryText);
            event.setRequiresFollowUp(true);
        }

        return event;
    }

    /**
     * Get EventType enum type from a string. If the type is empty, null is returned.
     *
     * @param type A String representing the event type.
     * @return EventType The associated type or null.
     */
    public static TimedEvent.EventType getType(String type) {
        return TextUtils.isEmpty(type) ? null : TimedEvent.EventType.valueOf(type.toUpperCase(Locale.ROOT));
    }

    /**
     * Determine if Alexa is connected for the current given context or not.
     *
     * @param context The context to use.
     * @return True if the active network is connected or connecting. False otherwise.
     */
    public static boolean isAlexaConnected(Context context) {
        if (context == null) {
            Log.e(TAG, "isAlexaConnected, null context");
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Log.e(TAG, "isAlexaConnected, null CONNECTIVITY_SERVICE");
            return false;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Any active network that is connected or connecting counts as connected. No further check
        // is made.
        return (null != networkInfo) && (networkInfo.isConnectedOrConnecting());
    }

    /**
     * Log an alarm/timer delete action from clock and/or record an associated metric.
     *
     * @param context The context to use
     * @param timedEvent The {@link TimedEvent} being deleted
     * @param action The description of the delete action
     * @param metric The metric to record, or null if no metric should be created here
     */
    public static void logDeleteActionAndRecordMetric(Context context,
                                                      TimedEvent timedEvent,
                                                      String action,
                                                      String metric) {
        // These branches only choose the log message. The metric below is still recorded when
        // timedEvent or action is null.
        if (timedEvent == null) {
            Log.e(TAG, String.format("null TimedEvent passed to logDeleteActionAndRecordMetric for action %s",
                    action == null ? "<null>" : action));
        } else if (action == null) {
            // Continue rather than throwing on a null action.
            Log.e(TAG, String.format("null action passed to logDeleteActionAndRecordMetric for %s %s",
                    timedEvent.getType().toString(),
                    timedEvent.getNotificationId()));
        } else {
            Log.i(TAG, String.format("deleting %s %s due to %s",
                    timedEvent.getType().toString(),
                    timedEvent.getNotificationId(),
                    action));
        }

        if (metric != null) {
            MetricsManager.getInstance().recordOccurrence(context, metric);
        }
    }

    /**
     * Helper to record CRUD failure metrics.
     *
     * @param context     Context to record the metric.
     * @param opName      OperationName to use for the metric.
     * @param isAlarm     flag indicating if the operation has been done on an Alarm resource.
     * @param elapsedTime elapsed time in milliseconds.
     */
    public static void recordCRUDFailureMetric(Context context,
                                               String opName,
                                               boolean isAlarm,
                                               long elapsedTime) {
        // The metric name is decorated with opName and with whether the resource is an alarm.
        // elapsedTime is recorded as a timer value, in milliseconds.
        String metric = MetricsConstants.CRUDActivity.getDecoratedFailureMetric(opName, isAlarm);
        MetricsManager.getInstance().recordTimerEvent(context, metric, elapsedTime);
    }

    /**
     * Helper to record CRUD success metrics.
     *
     * @param context     Context to record the metric.
     * @param opName      OperationName to use for the metric.
     * @param isAlarm     flag indicating if the operation has been done on an Alarm resource.
     * @param elapsedTime elapsed time in milliseconds.
     */
    public static void recordCRUDSuccessMetric(Context context,
                                               String opName,
                                               boolean isAlarm,
                                               long elapsedTime) {
        String metric = MetricsConstants.CRUDActivity.getDecoratedSuccessMetric(opName, isAlarm);
        MetricsManager.getInstance().recordTimerEvent(context, metric, elapsedTime);
    }

    /**
     * Sets the Alexa connected preference.
     *
     * @param context The context to use.
     * @param isConnected The new connected setting to set.
     */
    public static void setAlexaConnected(Context context, boolean isConnected) {
        // Stored as the int 1 or 0, not as a boolean.
        int intFlag = isConnected ? ALEXA_CONNECTED : ALEXA_DISCONNECTED;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ALARMS_CONNECTED_SETTING, intFlag);
        // commit() writes synchronously before returning. Its success result is ignored here.
        editor.commit();
    }

    /**
     * Formats the millisecond value of the given date as a String; the other parameters are unused.
     * @param inputDate the date to format
     * @param asset unused
     * @param bCaption unused
     * @return Formatted Date String
     */
    static String updateDateForSingleton(DateTime inputDate, String asset, boolean bCaption) {
        // The quoted 'Z' is written as the literal letter, not as a zone offset, and milliseconds
        // are included. The output looks like ...T08:05:09.007Z, using ASCII digits and the UTC
        // time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String returnDate = simpleDateFormat.format(inputDate.getMillis());
        return returnDate;
    }

    public static void validateClientIdForMetrics(TimedEvent timedEvent, String errorMsgPrefix, Context context) {
        // A null event is ignored, with no log and no metric.
        if (timedEvent == null) {
            return;
        }

        MetricsManager mm = MetricsManager.getInstance();

        // An invalid client id logs the event and records one occurrence. A valid id does nothing.
        if (!TimedEvent.isValidClientId(timedEvent.getClientId())) {
            String errorMsg = errorMsgPrefix + " - TimedEvent does not have valid client id: " + timedEvent.toString();
            Log.e(TAG, errorMsg);
            String metricName = "timed_event_client_id_invalid";
            mm.recordOccurrence(context, metricName);
        }
    }

    /**
     * timedEvent must not be null. Unlike validateClientIdForMetrics, there is no null check here.
     */
    public static void validateTimedEventForMetrics(TimedEvent timedEvent, String errorMsgPrefix, Context context) {
        MetricsManager mm = MetricsManager.getInstance();

        String errorMsgTemplate = errorMsgPrefix + " - TimedEvent does not have valid %s: %s";

        // Only the ISO 8601 time is checked. A failure is reported through Log.wtf and one
        // occurrence metric.
        if (!timedEvent.hasValidTimeInISO8601()) {
            String errorMsg = String.format(errorMsgTemplate, "iso 8601", timedEvent.toString());
            Log.wtf(TAG, errorMsg);
            String metricName = "timed_event_time_in_iso_8601";
            mm.recordOccurrence(context, metricName);
        }
    }
}
