package amazon.alexa.alerts.model;

/** ITimedEventData describes a piece of data that belongs to a timed event */

public interface ITimedEventData {

    /**
     * Returns ID for the given {@link TimedEventDataType}
     *
     * @return String mId for tokens
     */
    String getId();

    /**
     * Returns type for the given timed event data type.
     *
     * @return TimedEventDataType
     */
    TimedEventDataType getType();

    /**
     * Returns the label of the data
     *
     * @return String representing the label
     */
    String getLabel();

    /**
     * Returns the TimedEvent for the given TimedEvent data
     *
     * @return TimedEvent
     */
    TimedEvent getTimedEvent();
}
