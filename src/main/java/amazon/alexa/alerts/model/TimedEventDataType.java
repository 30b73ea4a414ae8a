package amazon.alexa.alerts.model;

/**
 * Types of data representing a timed event shown on the screen.
 */
public enum TimedEventDataType {
    /**
     * Each string matches its constant name, so valueOf(toString()) returns the same constant.
     * View types run 0 to 4 with no gaps.
     */
    REMINDER("REMINDER", 0), PERSON("PERSON", 1), LOCATION("LOCATION", 2),
    REMINDER_LABEL("REMINDER_LABEL", 3), NOTIFICATION("NOTIFICATION", 4);

    private String mTypeString;
    private int mViewType;

    TimedEventDataType(final String type, final int viewType) {
        mTypeString = type;
        mViewType = viewType;
    }

    /**
     * Return the view type for the derived types.
     *
     * @return the view type as an integer
     */
    public int getViewType() {
        return mViewType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() { return mTypeString; }
}
