/*
 * Base for local events that carry the TimedEvent they refer to, fixed at construction.
 */
package amazon.alexa.alerts.model.localEvents;

import amazon.alexa.alerts.model.TimedEvent;

public abstract class BaseEvent {
    private TimedEvent mTimedEvent;

    public BaseEvent(TimedEvent event) {
        mTimedEvent = event;
    }

    public TimedEvent getTimedEvent() {
        return mTimedEvent;
    }
}
