package amazon.alexa.alerts.model.localEvents;

import amazon.alexa.alerts.model.TimedEvent;

/**
 * Event indicating the timed event is ringing while in the foreground.
 */
public class TimedEventRingingInForegroundEvent extends BaseEvent {

    /**
     * Carries the timed event ringing in the foreground, read through getTimedEvent.
     */
    public TimedEventRingingInForegroundEvent(TimedEvent event) {
        super(event);
    }
}
