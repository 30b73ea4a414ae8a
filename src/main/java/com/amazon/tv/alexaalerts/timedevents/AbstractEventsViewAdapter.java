package com.amazon.tv.alexaalerts.timedevents;

import amazon.alexa.alerts.model.TimedEvent;

import android.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Base Adapter for the recycler view.
 *
 * @param <T> ViewHolder to be used for binding items.
 */
public abstract class AbstractEventsViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Never null: starts as an empty immutable list.
     */
    private List<TimedEvent> mTimedEvents = Collections.emptyList();

    /**
     * Method to update the dataset and after the dataset update is to ask for the item to be updated.
     *
     * @param updatedPosition position in the list that is updated.
     * @param updatedItems    dataset
     */
    public void updateAdapterForItemRemoval(final int updatedPosition, final List<TimedEvent> updatedItems) {
        // Notified before the data swap. The items from the removed position onward are then
        // rebound so their ordinals and dividers update.
        notifyItemRemoved(updatedPosition);
        final int sizeOfItems = updatedItems.size();
        updateTimedEvents(updatedItems);
        if (updatedPosition < sizeOfItems) {
            notifyItemRangeChanged(updatedPosition, sizeOfItems - updatedPosition);
        }
    }

    /**
     * Method to update the dataset
     *
     * @param items Updated dataset
     */
    protected void updateTimedEvents(final List<TimedEvent> items) {
        // A read-only view of the caller's list; changes the caller makes are still visible here.
        mTimedEvents = Collections.unmodifiableList(items);
    }

    /**
     * Method to get TimedEvent list
     *
     * @return List of TimedEvents
     */
    protected List<TimedEvent> getTimedEvents() {
        return mTimedEvents;
    }
}
