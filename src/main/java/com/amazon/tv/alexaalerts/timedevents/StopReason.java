/*
 * Maps each way a ringing alert can end to its own processStop handling. Every constant records a
 * metric through logMetrics, named from the event type plus a fixed suffix. Six constants then
 * send the alarm service a stop-ringing intent via handleClientInitiatedStopCommon. The two voice
 * constants only record metrics, and SNOOZE_REMOTE marks the event snoozed and sends a snooze
 * intent instead.
 */
package com.amazon.tv.alexaalerts.timedevents;

import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;

import com.amazon.tv.alexaalerts.AlertsApplication;
import com.amazon.tv.alexaalerts.MinervaMetricsHelper;

/**
 * A collection of reasons for stopping the alerts that need to be handled appropriately.
 */
public enum StopReason {
    DEFAULT {
        void processStop(TimedEvent timedEvent, Context context) {
            // The event's type must be non-null, since its name forms part of the metric.
            String eventType = timedEvent.getType().name();
            logMetrics(context.getApplicationContext(), eventType, "RINGING_STOPPED_DEFAULT");

            // Stop the alarm service.
            handleClientInitiatedStopCommon(timedEvent, context);
        }
    },
    /**
     * Only records the metric; nothing is sent to the alarm service here.
     */
    STOP_BY_VOICE {
        void processStop(TimedEvent timedEvent, Context context) {
            String eventType = timedEvent.getType().name();
            logMetrics(context.getApplicationContext(), eventType, "RINGING_STOPPED_VOICE");
        }
    },
    STOP_BY_DISMISS_PRESS {
        void processStop(TimedEvent timedEvent, Context context) {
            String eventType = timedEvent.getType().name();
            logMetrics(context.getApplicationContext(), eventType, "RINGING_STOPPED_DISMISS_PRESS");
            handleClientInitiatedStopCommon(timedEvent, context);
        }
    },
    STOP_BY_BACK_PRESS {
        void processStop(TimedEvent timedEvent, Context context) {
            String eventType = timedEvent.getType().name();
            logMetrics(context.getApplicationContext(), eventType, "RINGING_STOPPED_BACK_PRESS");
            handleClientInitiatedStopCommon(timedEvent, context);
        }
    },
    STOP_BY_ACTION_BUTTON {
        void processStop(TimedEvent timedEvent, Context context) {
            String eventType = timedEvent.getType().name();
            logMetrics(context.getApplicationContext(), eventType, "RINGING_STOPPED_ACTION_BUTTON");
            handleClientInitiatedStopCommon(timedEvent, context);
        }
    },
    STOP_BLOCKED_BY_OTHER_UI {
        void processStop(TimedEvent timedEvent, Context context) {
            String eventType = timedEvent.getType().name();
            logMetrics(context.getApplicationContext(), eventType, "RINGING_STOPPED_OTHER_UI");
            handleClientInitiatedStopCommon(timedEvent, context);
        }
    },
    STOP_TIME_OUT {
        void processStop(TimedEvent timedEvent, Context context) {
            String eventType = timedEvent.getType().name();
            logMetrics(context.getApplicationContext(), eventType, "RINGING_STOPPED_TIME_OUT");
            handleClientInitiatedStopCommon(timedEvent, context);
        }
    },
    /**
     * Sets the passed event's status to SNOOZED before notifying, so the event object handed to
     * the alarm service is already marked snoozed.
     */
    SNOOZE_REMOTE {
        void processStop(TimedEvent timedEvent, Context context) {
            String eventType = timedEvent.getType().name();
            logMetrics(context.getApplicationContext(), eventType, "RINGING_SNOOZE_REMOTE");
            timedEvent.setEventStatus(TimedEvent.EventStatus.SNOOZED);
            // Tell the alarm service that the event has been snoozed.
            AlertsApplication
                    .getInstance()
                    .getIntentUtils()
                    .notifyAlarmService(context, timedEvent, "amazon.alexa.alerts.SNOOZE_RINGING_ALARM");
        }
    },
    /**
     * Like STOP_BY_VOICE, this only records the metric.
     */
    SNOOZE_VOICE {
        void processStop(TimedEvent timedEvent, Context context) {
            String eventType = timedEvent.getType().name();
            logMetrics(context.getApplicationContext(), eventType, "RINGING_SNOOZE_VOICE");
        }
    };

    /**
     * Shared by DEFAULT, dismiss, back, action button, blocked-by-other-UI and time-out stops.
     */
    private static void handleClientInitiatedStopCommon(TimedEvent timedEvent, Context context) {
        // In any case where the event stopped from the client side, communicate this to the alarm
        // service.
        AlertsApplication
                .getInstance()
                .getIntentUtils()
                .notifyAlarmService(context, timedEvent, "amazon.alexa.alerts.ACTION_STOP_RINGING_ALARM");
    }

    /**
     * Records the same metric in two systems. For an event type named T and metric
     * RINGING_STOPPED_BACK_PRESS, the occurrence name is T_RINGING_STOPPED_BACK_PRESS, while the
     * second recorder gets the metric and type separately.
     */
    void logMetrics(Context context, String eventType, String metric) {
        MetricsManager.getInstance().recordOccurrence(context, eventType + "_" + metric, null);
        // The two fixed identifiers are passed unchanged with every metric.
        MinervaMetricsHelper
                .recordMinervaTimedEvent(context, "vmdlh1yn", "sswx/2/02330400", metric, eventType);
    }

    /**
     * Each constant must supply its own implementation; there is no shared default.
     */
    abstract void processStop(TimedEvent timedEvent, Context context);
}
