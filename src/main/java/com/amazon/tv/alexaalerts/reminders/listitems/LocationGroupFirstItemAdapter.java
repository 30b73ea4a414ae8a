/*
 * First row of a location group. It binds the event's location label to the secondary text view
 * and its label to the primary text view. It reports GROUP_TOP_LBR, so the list builds this
 * class's holder. PersonGroupFirstItemAdapter extends it and reuses both the binding and the
 * holder.
 */
package com.amazon.tv.alexaalerts.reminders.listitems;

import amazon.alexa.alerts.model.TimedEvent;

import android.view.View;
import android.widget.TextView;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.AbstractEventsViewHolder;
import com.amazon.tv.alexaalerts.timedevents.IEventsListItemRemover;

/**
 * Adapter that populates the first item of a location group, showing the location and the label.
 */
public class LocationGroupFirstItemAdapter extends AbstractEventItemAdapter<LocationGroupFirstItemAdapter.ViewHolder> {

    public LocationGroupFirstItemAdapter(TimedEvent event, int ordinalNumber,
            IEventsListItemRemover eventsViewRemover) {
        super(event, ordinalNumber, eventsViewRemover);
    }

    @Override
    protected void bindItem(LocationGroupFirstItemAdapter.ViewHolder holder, TimedEvent event) {
        // Both values go straight to the views; TextView shows a null as empty text.
        String location = event.getLocationLabel();
        String label = event.getLabel();
        holder.setLocationText(location);
        holder.setLabelText(label);
    }

    @Override
    public ReminderListItemType getType() {
        return ReminderListItemType.GROUP_TOP_LBR;
    }


    /**
     * View holder for first group item of location-based reminders.
     */
    static class ViewHolder extends AbstractEventsViewHolder {

        private final TextView mLabelTextView;

        private final TextView mLocationView;

        ViewHolder(View itemView) {
            super(itemView);

            mLabelTextView = (TextView) itemView.findViewById(R.id.f_primary_text);
            // Both IDs must exist in the wrapped layout; the person subclass's holder relies on
            // the same two lookups.
            mLocationView = (TextView) itemView.findViewById(R.id.f_secondary_text);
        }

        void setLabelText(String label) {
            mLabelTextView.setText(label);
        }

        void setLocationText(String location) {
            mLocationView.setText(location);
        }
    }
}
