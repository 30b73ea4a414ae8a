package com.amazon.alerts.api.model;

/**
 * What made an alert stop or snooze. The constant names are part of the IAlertEventService
 * contract: callers pass them as text and AlertEventService reads them back with valueOf.
 */
public enum AlarmActionSource {
    TAP_ACTION,
    TIMEOUT_ACTION,
    INTERRUPTION_ACTION,
    UNKNOWN
}
