package com.amazon.tv.alexaalerts.hint;

/**
 * The possible combinations of Domain and event type that can be used to retrieve an Alexa hint.
 */
public enum TimedEventType {

    /**
     * The three NO_ constants share the event type "EMPTY_STATE_ENTERED" and differ only by
     * domain, so the pair, not the string, identifies the request.
     */
    NO_ALARMS(Domain.ALARMS, "EMPTY_STATE_ENTERED"),
    ALARM_TRIGGERED(Domain.ALARMS, "ALARM_TRIGGERED"),
    NO_TIMERS(Domain.TIMERS, "EMPTY_STATE_ENTERED"),
    TIMER_TRIGGERED(Domain.TIMERS, "TIMER_TRIGGERED"),
    NO_REMINDERS(Domain.REMINDERS, "EMPTY_STATE_ENTERED"),
    REMINDER_TRIGGERED(Domain.REMINDERS, "REMINDER_TRIGGERED");

    private Domain mDomain;
    private String mEventType;

    /**
     * @param domain One of the Domain values
     * @param eventType E.g. "EMPTY_STATE_ENTERED" or "ALARM_TRIGGERED"
     */
    TimedEventType(Domain domain, String eventType) {
        mDomain = domain;
        mEventType = eventType;
    }

    /**
     * Package-private; read by HintRequester to build the request.
     */
    Domain getDomain() {
        return mDomain;
    }

    String getEventType() {
        return mEventType;
    }
}
