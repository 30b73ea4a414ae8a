package amazon.alexa.alerts.events.directiveEvents;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Event object for delete the notification on the device */

public class DeleteNotificationsDirectiveEvent {

    private List<String> mTimedEventIds;

    /**
     * {@link DeleteNotificationsDirectiveEvent} Constructor to initialize object
     *
     * @param timedEventIds list of timedEvent Id's
     */
    public DeleteNotificationsDirectiveEvent(String[] timedEventIds) {
        // A null array leaves the list null rather than empty, so callers of getTimedEventIds must
        // check for null.
        if (timedEventIds != null) {
            // The list cannot be changed through here, but later writes to the caller's array show
            // through it.
            mTimedEventIds = Collections.unmodifiableList(Arrays.asList(timedEventIds));
        }
    }

    /**
     * Returns list of all timedEvent Id's
     *
     * @return list of timedEvent Id's
     */
    public List<String> getTimedEventIds() {
        return mTimedEventIds;
    }
}
