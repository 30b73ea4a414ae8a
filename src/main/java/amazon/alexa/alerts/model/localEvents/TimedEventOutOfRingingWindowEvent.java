package amazon.alexa.alerts.model.localEvents;

import amazon.alexa.alerts.model.TimedEvent;

/**
 * Event indicating that a timed event has passed its ringing window time.
 */
public class TimedEventOutOfRingingWindowEvent extends BaseEvent {

    /**
     * Carries the timed event whose ringing window has passed, read through getTimedEvent.
     */
    public TimedEventOutOfRingingWindowEvent(TimedEvent event) {
        super(event);
    }
}
