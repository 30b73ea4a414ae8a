package com.amazon.alerts.receiver;

/**
 * Broadcasts are matched to these constants by exact name, so renaming one breaks existing
 * senders.
 */
public enum AlertState {
    PRE_RINGING,
    /**
     * The timed event is being shown in the foreground of the system
     */
    FOREGROUND_RINGING,
    /**
     * The timed event has been dismissed
     */
    DISMISSED,
    /**
     * The timed event has been snoozed
     */
    SNOOZED,
    /**
     * The timed event has been deleted.
     */
    DELETED,
    CREATED,
    DELETED_EVENT
}
