package amazon.alexa.alerts.model.localEvents;

import amazon.alexa.alerts.model.TimedEvent;

/**
 * Event indicate the timed event has started pre-ringing the event
 */
public class PreRingingStartedEvent extends BaseEvent {

    /**
     * Carries the timed event that began pre-ringing, read through getTimedEvent.
     */
    public PreRingingStartedEvent(TimedEvent event) {
        super(event);
    }

}
