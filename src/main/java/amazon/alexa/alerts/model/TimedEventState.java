/*
 * Enumerates the seven states a timed event can take, including foreground and background ringing.
 */
package amazon.alexa.alerts.model;

public enum TimedEventState {
    ON, OFF, FOREGROUND_RINGING, BACKGROUND_RINGING, SNOOZED, PAUSED, STOPPED
}
