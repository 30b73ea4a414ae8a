package com.amazon.tv.alexaalerts.timedevents;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;

import java.util.List;

/**
 * This interface helps to return results from the async task - {@link AlertsDBRequestTask}
 */
public interface IAlertsAcceptor {

    /**
     * Called on the main thread by AlertsDBRequestTask, and only once an event type was read, so
     * eventType is never null there.
     */
    void updateList(List<TimedEvent> timedEvents, TimedEvent.EventType eventType);

    /**
     * Fetches application context of the context which requested for DB check
     * @return application context
     */
    Context getApplicationContext();
}
