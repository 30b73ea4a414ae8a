package amazon.alexa.alerts.events.directiveEvents;

import amazon.alexa.alerts.model.TimedEvent;

/** Event object for Show notification on the device */

public class ShowNotificationDirectiveEvent {

    /**
     * Holds whichever event the constructors receive; getTimedEvent returns it unchanged.
     */
    private TimedEvent mSnoozedEvent;
    private boolean mInitiatedByVui;
    /**
     * Stays false with the two-argument constructor, so display is suppressed only when the
     * three-argument constructor passes true.
     */
    private boolean mSuppressDisplay;

    /**
     * {@link ShowNotificationDirectiveEvent} Constructor to initialize object
     *
     * @param timedEvent     timedEvent object indicating the notification to be shown
     * @param initiatedByVui boolean flag to indicate whether received from CBL or VUI
     */

    public ShowNotificationDirectiveEvent(TimedEvent timedEvent, boolean initiatedByVui) {
        mSnoozedEvent = timedEvent;
        mInitiatedByVui = initiatedByVui;
    }

    /**
     * Parameterized constructor for {@link ShowNotificationDirectiveEvent}
     *
     * @param timedEvent      timedEvent object indicating the notification to be shown
     * @param initiatedByVui  boolean flag to indicate whether received from CBL or VUI
     * @param suppressDisplay boolean flag to indicate whether to suppress the UI or Not
     */
    public ShowNotificationDirectiveEvent(TimedEvent timedEvent, boolean initiatedByVui,
                                          boolean suppressDisplay) {
        // Delegates so the event and VUI flag are set in one place; only the suppress flag is
        // added here.
        this(timedEvent, initiatedByVui);
        mSuppressDisplay = suppressDisplay;
    }

    /**
     * Returns notification to be played
     *
     * @return TimedEvent
     */
    public TimedEvent getTimedEvent() {
        return mSnoozedEvent;
    }

    /**
     * Returns flag indicating whether the show notification was received from CBL or VUI
     *
     * @return isInitiatedByVUI
     */
    public boolean isInitiatedByVui() {
        return mInitiatedByVui;
    }

    /**
     * Returns flag indicating whether the UI should be suppressed or Not
     *
     * @return display
     */
    public boolean isSuppressDisplay() {
        return mSuppressDisplay;
    }
}
