package com.amazon.tv.alexaalerts.timedevents;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventCanceledLocallyEvent;

import android.util.Log;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Base Adapter for recycler view.
 *
 * @param <T> ViewHolder to use for binding items.
 */
public abstract class AbstractTimedEventsViewAdapter<T extends AbstractEventsViewHolder>
        extends AbstractEventsViewAdapter<T> {

    // TAG
    private static final String TAG = "FTAA_AbstractTimedEvent";

    private final IEventsListItemRemover mEventViewRemover;

    /**
     * Constructor.
     *
     * @param eventViewRemover The IEventsListItemRemover to use
     *                         for removing the selected event from the list
     */
    protected AbstractTimedEventsViewAdapter(final IEventsListItemRemover eventViewRemover) {
        mEventViewRemover = eventViewRemover;
    }

    @Override
    public int getItemCount() {
        // Reflects the list last passed to updateTimedEvents.
        return getTimedEvents().size();
    }

    /**
     * Bind the item data to fill in the view tiles of each item.
     *
     * @param viewHolder view holder for each item for the view tile.
     * @param position   position of the current item in the list we are trying to bind the data for.
     */
    @Override
    public void onBindViewHolder(final T viewHolder, final int position) {
        // Ordinals are 1-based: position 0 shows "1".
        final int ordinalValue = position + 1;
        viewHolder.setOrdinalText(String.valueOf(ordinalValue));

        final List<TimedEvent> timedEvents = getTimedEvents();
        final TimedEvent timedEvent = timedEvents.get(position);
        // The ordinal is already set; the rest of the recycled holder keeps its earlier content.
        if (timedEvent == null) {
            Log.e(TAG, "Unable to bind timed event's data because it is null; position=" + position);
            return;
        }

        // Both branches set visibility because holders are recycled; only the last item hides its
        // divider.
        if (ordinalValue == timedEvents.size()) { // last item
            viewHolder.setHorizontalDividerVisibility(View.GONE);
        } else {
            viewHolder.setHorizontalDividerVisibility(View.VISIBLE);
        }

        bindItem(viewHolder, timedEvent);
        setActionListeners(viewHolder, timedEvent);
    }

    /**
     * Set the action listeners for the button.
     *
     * @param viewHolder          view holder for each item.
     * @param currentAlertInFocus alert for the present view holding this item.
     */
    private void setActionListeners(final AbstractEventsViewHolder viewHolder,
                                    final TimedEvent currentAlertInFocus) {
        // Replaced on every bind, so the listener always cancels the event now bound to this
        // holder.
        viewHolder.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Post a local cancel event for this alert, then remove it from the list.
                EventBus.getDefault().post(new TimedEventCanceledLocallyEvent(currentAlertInFocus.getNotificationId()));
                // No position is passed; the remover decides which item is selected.
                mEventViewRemover.removeSelectedEventFromList();
            }
        });
    }

    // Abstract bind method for individual item types to implement
    protected abstract void bindItem(T holder, TimedEvent timedEvent);
}
