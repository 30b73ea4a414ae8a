package amazon.alexa.alerts.events.directiveEvents;

import amazon.alexa.alerts.model.TimedEvent;

import java.util.List;

/** Event object for Listing notifications on the device */

public class ListNotificationsDirectiveEvent {

    private List<TimedEvent> mTimedEventList;

    /**
     * {@link ListNotificationsDirectiveEvent} Constructor to initialize object
     *
     * @param list list of timedEvent
     */
    public ListNotificationsDirectiveEvent(List<TimedEvent> list) {
        // The list is kept by reference, not copied, so later changes by the caller show through
        // getTimedEventList.
        mTimedEventList = list;
    }

    /**
     * Returns list of timedEvent
     *
     * @return list of timedEvent
     */
    public List<TimedEvent> getTimedEventList() {
        return mTimedEventList;
    }
}
