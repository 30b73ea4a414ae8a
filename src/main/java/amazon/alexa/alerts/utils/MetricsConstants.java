package amazon.alexa.alerts.utils;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.text.TextUtils;

/**
 * This class defines all the metric constants for the Alerts library.
 */
public final class MetricsConstants {
    /**
     * Holder of metric names and name builders only; the private constructor keeps it from being
     * instantiated.
     */
    private MetricsConstants() {
    }

    /**
     * Prefix to identify metrics triggered when device is online.
     */
    public static final String METRIC_ONLINE_PREFIX = "online_";

    /**
     * Prefix to identify metrics triggered when device is offline.
     */
    public static final String METRIC_OFFLINE_PREFIX = "offline_";

    /**
     * Delimiter used to separate the parts of a metric name.
     */
    private static final String DELIMITER = "_";

    /**
     * Contains CRUD requests metrics constants.
     */
    public static final class CRUDActivity {
        /**
         * Constant appended to metrics for single alarms.
         */
        private static final String SINGLE_ALARM_SUFFIX = DELIMITER + "single_alarm";

        /**
         * Constant appended to metrics for recurring alarms.
         */
        private static final String RECURRING_ALARM_SUFFIX = DELIMITER + "recurring_alarm";

        /**
         * Constant used to append to metrics where the alarm CRUD operations are successful.
         */
        private static final String SUCCESS_SUFFIX = DELIMITER + "success";

        /**
         * Constant used to append to metrics where the alarm CRUD operations have failed.
         */
        private static final String FAILURE_SUFFIX = DELIMITER + "failure";

        /**
         * Prepends to metrics for alarm create requests.
         */
        public static final String METRIC_CREATE_ALARM = "crud_create";

        /**
         * Prepends to metrics for timer cancel requests.
         */
        public static final String METRIC_CANCEL_TIMER_ON_REMOTE_DEVICE = "crud_cancel_remote_timer";
        /**
         * Timer counterpart of METRIC_DEVICE_OFFLINE. It is a complete name, and nothing in this
         * class appends a single/recurring or outcome suffix to it.
         */
        public static final String METRIC_TIMER_DEVICE_OFFLINE = "crud_timers_invoked_when_offline";

        /**
         * Prepends to metrics for alarm edit requests.
         */
        public static final String METRIC_EDIT_ALARM = "crud_edit";

        /**
         * Prepends to metrics for alarm cancel requests.
         */
        public static final String METRIC_CANCEL_ALARM = "crud_cancel";

        /**
         * Prepends to metrics for alarm cancel next occurrence requests.
         */
        public static final String METRIC_CANCEL_ALARM_NEXT_OCCURRENCE = "crud_cancel_next_occurrence";

        /**
         * Prepends to metrics for alarm cancel requests invoked on a remote device (app or VUI from another device).
         */
        public static final String METRIC_CANCEL_ALARM_ON_REMOTE_DEVICE = "crud_cancel_remote";

        /**
         * Prepends to metrics for alarm cancel next occurrence requests invoked on remote device (app or VUI from another device).
         */
        public static final String METRIC_CANCEL_NEXT_OCCURRENCE_ALARM_ON_REMOTE_DEVICE = "crud_cancel_next_occurrence_remote";

        /**
         * Used to flag metric to record created CRUD client.
         */
        public static final String METRIC_CREATE_CRUD_CLIENT = "create_crud_client";

        /**
         * Used to flag metric when device is offline and a CRUD request is triggered.
         */
        public static final String METRIC_DEVICE_OFFLINE = "crud_invoked_when_offline";

        /**
         * Appends the applicable single/recurring key to the input metric name.
         */
        public static String getDecoratedMetric(final String metric, final boolean isRecurring) {
            // The result is the input plus exactly one type suffix. For example, ("crud_create",
            // true) gives "crud_create_recurring_alarm" and ("crud_create", false) gives
            // "crud_create_single_alarm". The input is not checked: a null metric gives
            // "null_single_alarm" or "null_recurring_alarm", and an empty one gives
            // "_single_alarm".
            String retVal = metric + ((isRecurring) ? RECURRING_ALARM_SUFFIX : SINGLE_ALARM_SUFFIX);
            return retVal;
        }

        /**
         * Gets complete metric for the input prefix metric name and appends applicable single/recurring and failure keys.
         */
        public static String getDecoratedFailureMetric(final String metric, final boolean isRecurring) {
            // The type suffix always comes before the outcome suffix. For example, ("crud_edit",
            // false) gives "crud_edit_single_alarm_failure". Swapping the order would produce
            // names that differ from the ones already emitted.
            return getDecoratedMetric(metric, isRecurring) + FAILURE_SUFFIX;
        }

        /**
         * Gets complete metric for the input prefix metric name and appends applicable single/recurring and success keys.
         */
        public static String getDecoratedSuccessMetric(final String metric, final boolean isRecurring) {
            // Same layout as the failure variant. For example, ("crud_cancel", true) gives
            // "crud_cancel_recurring_alarm_success".
            return getDecoratedMetric(metric, isRecurring) + SUCCESS_SUFFIX;
        }

        /**
         * Gets complete metric for the prefixed metric name and appends applicable single/recurring key and errorCode.
         */
        public static String getDecoratedErrorMetric(final String metric, final boolean isRecurring,
                                                     final int errorCode) {
            // Passing an empty update code makes the overload below skip the final segment, so no
            // trailing delimiter is added. For example, ("crud_cancel", false, 3) gives
            // "crud_cancel_single_alarm_3".
            return getDecoratedErrorMetric(metric, isRecurring, errorCode, "");
        }

        /**
         * Gets complete metric for the prefixed metric name and appends applicable single/recurring key, errorCode
         * and update code.
         */
        public static String getDecoratedErrorMetric(final String metric, final boolean isRecurring,
                                                     final int errorCode, final String updateCode) {
            // The error code is appended as a decimal integer, so a negative code keeps its sign.
            // For example, -1 gives "crud_edit_single_alarm_-1". Layout: metric, type suffix, "_",
            // code, then optionally "_" and the update code.
            String retVal = getDecoratedMetric(metric, isRecurring) + DELIMITER + errorCode;
            // TextUtils.isEmpty is true for both null and "", so either one leaves out the update
            // segment. For example, ("crud_edit", true, 5, "abc") gives
            // "crud_edit_recurring_alarm_5_abc".
            if (!TextUtils.isEmpty(updateCode)) {
                retVal += DELIMITER + updateCode;
            }
            return retVal;
        }
    }

    /**
     * Contains AlarmDBHelper related metrics constants.
     */
    public static final class AlarmDBHelper {
        /**
         * Prepends to metrics for DB nuke events.
         */
        public static final String METRIC_DB_NUKE = "alarm_db_helper_nuke";

        /**
         * Prepends to metrics for DB upgrade events.
         */
        public static final String METRIC_DB_UPGRADE = "alarm_db_helper_upgrade_to_version_";

        /**
         * Prepends to metrics for DB downgrade events.
         */
        public static final String METRIC_DB_DOWNGRADE = "alarm_db_helper_downgrade";

        /**
         * Prepends to metrics for canceled stale alarms.
         */
        private static final String METRIC_STALE_PREFIX = "stale_";

        /**
         * Append to the METRIC_STALE_PREFIX for canceled stale alarms count.
         */
        private static final String METRIC_CANCELED_COUNT_SUFFIX = DELIMITER + "canceled_count";

        /**
         * Appended to metrics to indicate whether alerts were on the device.
         */
        public static final String APPEND_METRIC_NO_ALERTS = DELIMITER + "no_alerts";

        /**
         * Counterpart of APPEND_METRIC_NO_ALERTS. Both begin with the delimiter, so they are
         * appended directly to a base name without adding another "_".
         */
        public static final String APPEND_METRIC_WITH_ALERTS = DELIMITER + "with_alerts";

        /**
         * Used to append to upgrade version metrics to show the start version number.
         */
        public static final String APPEND_METRIC_FROM_VERSION = DELIMITER + "from_version" + DELIMITER;

        /**
         * Used to append to upgrade version metrics to show the end version number.
         */
        public static final String APPEND_METRIC_TO_VERSION = DELIMITER + "to_version" + DELIMITER;

        /**
         * Get complete metrics string for stale metrics.
         */
        public static String getStaleCanceledCount(TimedEvent.EventType type) {
            // Format is "stale_" + the lowercased type + "_canceled_count". If the type's
            // toString() is "ALARM", the result is "stale_alarm_canceled_count". toLowerCase()
            // here uses the default locale, and a null type throws NullPointerException.
            return METRIC_STALE_PREFIX + type.toString().toLowerCase() + METRIC_CANCELED_COUNT_SUFFIX;
        }
    }

    /**
     * Contains metric constants for the ringing service.
     */
    public static final class RingingService {
        /**
         * Suffix appended to ringing count metrics.
         */
        public static final String METRIC_RINGING_COUNT_SUFFIX = DELIMITER + "count";

        /**
         * Triggered when notification has stopped without remote command.
         */
        public static final String METRIC_NOTIFICATION_STOPPED = "NotificationStoppted";

        /**
         * Triggered when notification has stopped due to a reset of notification data from NTP sync broadcast.
         */
        public static final String METRIC_NOTIFICATION_STOPPED_NTP_SYNC = METRIC_NOTIFICATION_STOPPED + "DueToNTPSyncIssues";

        /**
         * Triggered when notification is canceled by remote command.
         */
        public static final String METRIC_NOTIFICATION_CANCELED = "NotificationCanceled";

        /**
         * Triggered if volume is zero when the notification event is starting to ring.
         * The event is still being triggered.
         */
        public static final String METRIC_ALERT_TRIGGERED_AT_ZERO_ALERT_VOLUME = "alertTriggeredAtZeroAlertVolume";

        /**
         * Triggered if volume set when the notification event is ringing is less than 30% of the max alarm volume.
         */
        public static final String METRIC_ALARM_VOLUME_LESS_THAN_30_PERCENT_OF_MAX = "alarm_volume_less_than_30_percent_of_max";

        /**
         * Triggered if notification is starting to ring.
         */
        public static final String METRIC_NOTIFICATION_STARTED_RINGING = "NotificationStartedRinging";


        /**
         * Triggered if an ascending alarm starts ringing.
         */
        public static final String METRIC_ASCENDING_ALARM_COUNTER = "ascending_alarm_counter";

        /**
         * Failure during playback of local asset.
         */
        public static final String ASSET_PLAYBACK_ERROR = "asset_playback_error";

        /**
         * Triggered if the notification was delayed.
         */
        public static final String METRIC_LATE_ALERT_COUNTER = "late_alert_counter";

        /**
         * Delay key of the late alert metric.
         */
        public static final String METRIC_LATE_ALERT_COUNTER_DELAY = "delay";

        /**
         * Triggered if alarm is stopped due to ASP tap.
         */
        public static final String METRIC_TAP_STOP_COUNT = "tap_stop_count";

        /**
         * Triggered if alarm is stopped due to ASP tap but there is no ringing event.
         */
        public static final String METRIC_TAP_STOP_NULL_RINGING_EVENT = "null_ringing_tap_stop_count";

        /**
         * RingingNotification metadata keys.
         */
        public static final String NOTIFICATION_ID = "NotificationId";
        /**
         * Metadata key names. The constant names and string values use different casing and
         * wording, so search by value when matching keys elsewhere.
         */
        public static final String NOTIFICATION_TYPE = "NotificationType";
        public static final String MONOTONIC_TIME = "MonotonicTime";
        public static final String NOTIFICATION_METADATA_VERSION = "NotificationMetadataVersion";
        /**
         * Value stored under the NOTIFICATION_METADATA_VERSION key. It is an int, unlike the
         * string keys around it.
         */
        public static final int NOTIFICATION_METADATA_VERSION_NUMBER = 2;

        public static final String SCHEDULED_TRIGGER_TIME = "ScheduledTriggerTime";
        public static final String ACTUAL_TRIGGER_TIME = "ActualTriggerTime";
        public static final String DEVICE_STATE = "DeviceState";
        public static final String IS_NOTIFICATION_QUEUED = "IsNotificationQueued";
        public static final String IS_ASCENDING = "IsAscending";
        public static final String VOLUME_LEVEL = "VolumeLevel";
        /**
         * These two are values rather than keys. ALEXA_CONNECTED holds "ONLINE" and
         * ALEXA_DISCONNECTED holds "OFFLINE", so the constant name does not match its value.
         */
        public static final String ALEXA_CONNECTED = "ONLINE";
        public static final String ALEXA_DISCONNECTED = "OFFLINE";
        public static final String NOTIFICATION_IN_FUTURE = "NotificationInFuture";
    }

    /**
     * Contains alarm discrepancy metric events.
     */
    public static final class AlarmService {
        /**
         * Triggered if an unknown action is received.
         */
        public static final String METRIC_ALARM_UNKNOWN_ACTION_COUNTER = "alarm_unknown_action_counter";

        /**
         * Appended to metrics when an alarm is canceled from the Alerts native GUI.
         */
        public static final String METRIC_LIST_GUI_DELETED_SUFFIX = DELIMITER + "list_gui_deleted";

        /**
         * Appended to metrics when an alarm is canceled from the Alerts native VUI.
         */
        public static final String METRIC_LIST_VUI_DELETED_SUFFIX = DELIMITER + "list_vui_deleted";

        /**
         * Appended to metrics when an alarm is canceled from the Alarm details GUI.
         */
        public static final String METRIC_DETAILS_GUI_CANCEL_SUFFIX = DELIMITER + "details_gui_cancel";

        /**
         * Appended to metrics when an alarm is snoozed.
         */
        public static final String METRIC_RING_VUI_SNOOZED_SUFFIX = DELIMITER + "ring_vui_snoozed";

        /**
         * Appended to metrics for alarm when either AVS or Alexa App requests deletion
         * of the alarm.
         */
        public static final String METRIC_ALEXA_APP_DELETE_SUFFIX = DELIMITER + "alexa_app_delete";

        /**
         * Triggered when at least one alert exists on boot.
         */
        public static final String METRIC_AT_LEAST_ONE_ALERT_EXISTS_ON_BOOT = "at_least_one_alert_exists_on_boot";

        /**
         * Appended to metrics when an alarm is canceled using the ASP Tap.
         */
        public static final String METRIC_RING_ASP_TAP_DISMISSED_SUFFIX = DELIMITER + "ring_asp_tap_dismissed";

        /**
         * Triggered when at least one alert exists on network connect.
         */
        public static final String METRIC_AT_LEAST_ONE_ALERT_EXISTS_ON_NETWORK_CONNECT = "at_least_one_alert_exists_on_network_connect";

        /**
         * Prepend to metrics when initial timer directive is received.
         */
        public static final String METRIC_TIMER_ON_BOOT = "timer_handle_on_boot_directive_to_db";

    }

    /**
     * ListNavigationReceiver metrics constants.
     */
    public static final class ListNavigationReceiver {
        /**
         * Triggered if an unknown action is received by {@link ListNavigationReceiver}.
         */
        public static final String METRIC_NAV_UNKNOWN_COUNTER = "nav_unknown_counter";

        /**
         * Triggered if a malformed payload is received from the skill
         */
        public static final String METRIC_NAV_PAYLOAD_ERROR_COUNTER = "nav_payload_error_counter";
    }

    /**
     * Metric names for the list notifications receiver.
     */
    public static final class ListNotificationsReceiver {
        /**
         * Triggered if notification type contained in the skill payload is not supported by Alerts Skill adapter.
         */
        public static final String METRIC_NOTIFICATION_TYPE_ERROR_COUNTER = "notification_type_error_counter";
    }

    /**
     * File manager constants.
     */
    public static final class FileStorageManager {
        /**
         * Prepended to metric for asset download failure received from the content server.
         */
        public static final String METRIC_ASSET_DOWNLOAD_SERVER_FAILURE_COUNTER = "asset_download_server_failure_counter";

        /**
         * Prepended to metric for asset download failure received from the client.
         */
        public static final String METRIC_ASSET_DOWNLOAD_CLIENT_FAILURE_COUNTER = "asset_download_client_failure_counter";

        /**
         * Prepended to metric when there is a certificate exception in download.
         */
        public static final String METRIC_ASSET_DOWNLOAD_CERT_FAILURE = "asset_download_cert_exception";
    }

    /**
     * All audio/AlexaAlarmManager related metrics constants.
     */
    public static final class AudioManager {
        /**
         * Prepended to metric when a new AssetAudioManager is constructed.
         */
        public static final String ASSET_AUDIO_MANAGER_CREATED = "asset_audio_manager_created";

        /**
         * Prepended to metric when a new EarconAudioManager is constructed.
         */
        public static final String EARCON_AUDIO_MANAGER_CREATED = "earcon_audio_manager_created";

        /**
         * Prepended to metric when a new ShortAlertAudioManager is constructed.
         */
        public static final String SHORT_ALERT_AUDIO_MANAGER_CREATED = "short_alert_audio_manager_created";

        /**
         * Metric to be emitted to indicate that the device is actually playing the audio that indicates
         * a notification is ringing.
         */
        public static final String AUDIO_ACTUALLY_PLAYED = "audio_actually_played";

        /**
         * Metric to be emitted to indicate that the device has prepared to play audio (that indicates
         * a notification is ringing).
         */
        public static final String AUDIO_PREPARED_TO_PLAY = "audio_prepared_to_play";
    }

    /**
     * Metrics for when the asp tap is detected.
     */
    public static final class ASPTapDetection {
        /**
         * Prepended to metric when asp single tap is detected that occurred for an alarm.
         */
        public static final String ASP_SINGLE_TAP_DETECTED_FOR_ALERT = "asp_single_tap_detected_for_alert";

        /**
         * Prepended to metric when asp double tap is detected that occurred for an alarm.
         */
        public static final String ASP_DOUBLE_TAP_DETECTED_FOR_ALERT = "asp_double_tap_detected_for_alert";

        /**
         * Prepended to metric when asp single tap is detected that occurred for a music alarm.
         */
        public static final String ASP_SINGLE_TAP_DETECTED_FOR_MUSIC_ALARM = "asp_single_tap_detected_for_music_alarm";

        /**
         * Prepended to metric when asp double tap is detected that occurred for a music alarm.
         */
        public static final String ASP_DOUBLE_TAP_DETECTED_FOR_MUSIC_ALARM = "asp_double_tap_detected_for_music_alarm";

        /**
         * Prepended to metric when asp tap is detected with unexpected gestureId that occurred for an alarm.
         */
        public static final String ASP_UNKNOWN_TAP_DETECTED_FOR_ALERT = "asp_unknown_tap_detected_for_alert";

        /**
         * Prepended to metric when asp tap is detected with unexpected gestureId that occurred for a music alarm.
         */
        public static final String ASP_UNKNOWN_TAP_DETECTED_MUSIC_ALARM = "asp_unknown_tap_detected_for_music_alarm";
    }

    /**
     * Metrics emitted by the {@link RetryScheduler}
     */
    public static final class RetryScheduler {
        /**
         * Metric for a failed send event after a retry.
         */
        public static final String SEND_EVENT_FAILURE = "retry_scheduler_send_event_failure";

        /**
         * Metric for a successful list notifications request to the cloud.
         */
        public static final String LIST_NOTIFICATIONS_CLOUD_REQUEST_SUCCESS_COUNT = "list_notifications_request_cloud_success_count";
    }

    /**
     * Metrics emitted when a time sync intent is handled
     */
    public static final class TimeSyncReceiver {
        /**
         * Base of the time sync metric. It is private, so getTimeSyncMetric is the only way to
         * build the full name.
         */
        private static final String TIME_DIFFERENCE_SYNC_METRIC = "time_difference_sync";

        /**
         * Gets the complete time sync metric based on the TimeSyncReason.
         *
         * @param timeSyncReason reason for a time offset sync recalibration.
         * @return complete metric string.
         */
        public static String getTimeSyncMetric(final String timeSyncReason) {
            // The reason is lowercased with the default locale and appended after the delimiter.
            // For example, "NTP_UPDATE" gives "time_difference_sync_ntp_update". A null reason
            // throws NullPointerException, and an empty one gives "time_difference_sync_".
            return TIME_DIFFERENCE_SYNC_METRIC + DELIMITER + timeSyncReason.toLowerCase();
        }
    }

    /**
     * Metrics emitted for alarms engine.
     */
    public static final class AlarmsEngine {
        /**
         * Failure counters for the alarms engine. They are complete names, and no helper in this
         * class decorates them.
         */
        public static final String METRIC_ALARMS_ENGINE_SET_FAILURE_COUNTER = "alarms_engine_set_failure_counter";
        public static final String METRIC_ALARMS_ENGINE_AVS_UPDATE_FAILURE_COUNTER = "alarms_engine_avs_update_failure_counter";
        public static final String METRIC_ALARMS_ENGINE_DELETE_FAILURE_COUNTER = "alarms_engine_delete_failure_counter";
        public static final String METRIC_ALARMS_ENGINE_LOCAL_APP_UPDATE_FAILURE_COUNTER = "alarms_engine_local_app_update_failure_counter";
        public static final String METRIC_SUNRISE_ALARM_IN_PAST = "alarms_engine_sunrise_trigger_time_in_past";
    }

    /**
     * Metrics for the alerts state machine.
     */
    public static final class AlertsStateMachine {
        /**
         * Appended if internal extension receives a canceled command for a ringing alarm.
         */
        public static final String METRIC_ALERTS_EXTENSION_CANCEL_COUNT = "alerts_extension_cancel_count";

        /**
         * Appended if internal extension receives a stopped command for a ringing alarm.
         */
        public static final String METRIC_ALERTS_EXTENSION_STOP_COUNT = "alerts_extension_stop_count";

        /**
         * Appended if internal extension receive remote commands swiped from static or scheduled alerts activity.
         */
        public static final String METRIC_SWIPE_CANCEL_COUNT = "swipe_cancel_count";

        /**
         * Appended if internal extension receive remote commands as a result of occurrence cancellation via details
         * activity touch interface.
         */
        public static final String METRIC_TOUCH_CANCEL_OCCURRENCE_COUNT = "touch_cancel_occurrence_count";

        /**
         * Triggered when an alert is stopped on receiving a set notification directive.
         */
        public static final String METRIC_STOP_ALERT_ON_SET_NOTIFICATION_DIRECTIVE = "stop_alert_on_set_notification";

        /**
         * Triggered when deleting notifications fails.
         */
        public static final String METRIC_ALARM_DELETE_NOTIFICATIONS_FAILURE = "alarm_delete_notifications_failure";

        /**
         * Triggered by stopping via local interface while the alarm is ringing.
         */
        public static final String METRIC_LOCAL_COMMAND_STOP = "local_command_stop_count";

        /**
         * Triggered by snoozing via local interface while the alarm is ringing.
         */
        public static final String METRIC_LOCAL_COMMAND_SNOOZE = "local_command_snooze_count";

        /**
         * Triggered while the alarm for a timed reminder is getting snoozed.
         */
        public static final String METRIC_REMINDER_ON_SNOOZE = "reminder_snoozed_count";

        /**
         * Triggered when timer SetAlarm directive is received and persisted to show timer GUI on a device level.
         */
        public static final String METRIC_TIMER_SET_TIME_EVENT = "timer_set_alarm_directive_to_db";

        /**
         * Triggered when timer ShowAlarm directive is received and persisted to show timer GUI on a device level.
         */
        public static final String METRIC_TIMER_SHOW_TIME_EVENT = "timer_show_alarm_directive_to_db";

        /**
         * Triggered when timer DeleteAlarm directive is received and removed to remove timer GUI on a device level.
         */
        public static final String METRIC_TIMER_DELETE_TIME_EVENT = "timer_delete_alarm_directive_to_db";

        /**
         * Triggered when players receives ListEvents directive to get info of all timers and timer likes.
         */
        public static final String METRIC_TIMER_HANDLE_LIST_EVENTS = "timer_handle_list_events_directive_to_db";

        /**
         * Triggered when players receives timer RingSnooze directive and snoozes a device level timer or timer like.
         */
        public static final String METRIC_TIMER_ON_SNOOZE = "timer_ring_snooze_directive_to_db";

        /**
         * Triggered when an alert times out successfully.
         */
        public static final String METRIC_ALERT_TIMEOUT_SUCCESS = "alert_timeout_success";

        /**
         * Triggered when an alert timeout finds no active alert.
         */
        public static final String METRIC_ALERT_TIMEOUT_FAILED_NO_ALERT = "alert_timeout_failed_no_alert";

        /**
         * Triggered when an alert timeout finds the alert not ringing.
         */
        public static final String METRIC_ALERT_TIMEOUT_FAILED_ALERT_NOT_RINGING = "alert_timeout_failed_alert_not_ringing";

        /**
         * Triggered when a notification is shown after it stopped ringing.
         */
        public static final String METRIC_SHOW_NOTIFICATION_STOPPED_RINGING = "show_notification_stopped_ringing";
    }

    /**
     * Metrics for {@link TimedEvent}
     */
    public static final class TimedEventMetrics {
        /**
         * Triggered when client id of timed event is invalid.
         */
        public static final String METRIC_TIMED_EVENT_CLIENT_ID_INVALID = "timed_event_client_id_invalid";
        /**
         * Triggered when time of timed event is in ISO-8601 format.
         */
        public static final String METRIC_TIMED_EVENT_TIME_IN_ISO_8601 = "timed_event_time_in_iso_8601";
    }

    /**
     * Builds metric names for timed events, adding the connection state and whether or not the event
     * is recurring.
     */
    public static final class MetricBuilder {
        /**
         * Added by getTimedEventSpecificMetric in front of the type. The connection prefix is
         * added afterwards, so it always ends up outermost, as in "online_recurring_alarm_...".
         */
        private static final String METRIC_RECURRING_PREFIX = "recurring_";

        /**
         * Gets the complete metric name prefixed with the current connection state.
         */
        public static String getConnectionTypedMetricName(final TimedEvent event, String metric, Context context) {
            // Resolves the connection state from the context and hands it to the internal builder,
            // which takes a plain boolean.
            return getConnectionTypedMetricNameInternal(event, metric, AlarmUtils.isAlexaConnected(context));
        }

        /**
         * Package-private, so the connection state can be supplied directly instead of read from a
         * Context. For example, isOnline=false with an ALARM event and metric "count" gives
         * "offline_alarm_count".
         */
        static String getConnectionTypedMetricNameInternal(final TimedEvent event, String metric, boolean isOnline) {
            String retVal = isOnline ?
                    MetricsConstants.METRIC_ONLINE_PREFIX : MetricsConstants.METRIC_OFFLINE_PREFIX;
            retVal += getTimedEventSpecificMetric(event, metric);
            return retVal;
        }

        /**
         * Builds [recurring_]type_metric. For example, a non-recurring ALARM event with
         * "crud_create" gives "alarm_crud_create", and a recurring one gives
         * "recurring_alarm_crud_create". A null event or metric throws NullPointerException.
         */
        public static String getTimedEventSpecificMetric(final TimedEvent event, String metric) {
            String retVal = event.getType().toString().toLowerCase();
            // Avoids a double underscore when the metric already starts with the delimiter. For
            // example, "_count" gives "alarm_count" and "count" also gives "alarm_count". An empty
            // metric gives "alarm_".
            if (!metric.startsWith("_")) {
                retVal += DELIMITER;
            }
            retVal += metric;

            // Only null counts as non-recurring, so an empty recurring pattern still adds the
            // "recurring_" prefix.
            if (event.getRecurringPattern() != null) {
                retVal = METRIC_RECURRING_PREFIX + retVal;
            }
            return retVal;
        }

    }
}
