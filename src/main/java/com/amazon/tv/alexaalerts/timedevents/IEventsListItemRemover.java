package com.amazon.tv.alexaalerts.timedevents;

/**
 * This interface represents a control which can remove events from the CardRenderer
 */
public interface IEventsListItemRemover {

    /**
     * Remove the selected event from list
     * and notify the CardRenderer that the list has changed.
     */
    void removeSelectedEventFromList();

}
