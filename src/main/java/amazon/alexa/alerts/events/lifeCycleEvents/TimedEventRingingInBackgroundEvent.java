package amazon.alexa.alerts.events.lifeCycleEvents;

import amazon.alexa.alerts.model.TimedEvent;

/** TimedEventRingingInBackgroundEvent creates a event for a timed service that is ringing */
public class TimedEventRingingInBackgroundEvent {

    private TimedEvent mRingingEvent;

    /**
     * Creates the event for the given ringing TimedEvent.
     */
    public TimedEventRingingInBackgroundEvent(TimedEvent event) {
        mRingingEvent = event;
    }

    /**
     * Returns the event given at construction, which may be null since the constructor does not
     * check it.
     */
    public TimedEvent getTimedEvent() {
        return mRingingEvent;
    }
}
