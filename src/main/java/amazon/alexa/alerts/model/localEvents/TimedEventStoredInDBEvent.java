package amazon.alexa.alerts.model.localEvents;

import amazon.alexa.alerts.model.TimedEvent;

/**
 * An event that is published when a timed event is stored into the device database.
 */
public class TimedEventStoredInDBEvent {

    private TimedEvent mEvent;
    private boolean mExistsInDB;

    /**
     * The exists flag comes from the caller. This class never checks the database itself.
     */
    public TimedEventStoredInDBEvent(TimedEvent event, boolean exists) {
        mEvent = event;
        mExistsInDB = exists;
    }

    public TimedEvent getTimedEvent() {
        return mEvent;
    }

    public boolean isExistingInDB() {
        return mExistsInDB;
    }
}
