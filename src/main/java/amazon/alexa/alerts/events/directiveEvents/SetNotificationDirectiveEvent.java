package amazon.alexa.alerts.events.directiveEvents;

import amazon.alexa.alerts.model.TimedEvent;

/** Event object for set notifications on the device */

public class SetNotificationDirectiveEvent {

    private TimedEvent mTimedEvent;

    /**
     * {@link SetNotificationDirectiveEvent} Constructor to initialize object
     *
     * @param timedEvent timed event object
     */
    public SetNotificationDirectiveEvent(TimedEvent timedEvent) {
        // The event is stored by reference; null is accepted and returned unchanged by
        // getTimedEvent.
        mTimedEvent = timedEvent;
    }

    /**
     * Returns TimedEvent object
     *
     * @return TimedEvent object
     */
    public TimedEvent getTimedEvent() {
        return mTimedEvent;
    }
}
