/*
 * Row for a general location-based reminder that shows only the event label beside the ordinal. It
 * reports GENERAL_LBR, whose holder is built from the single-line ordinal layout.
 */
package com.amazon.tv.alexaalerts.reminders.listitems;

import amazon.alexa.alerts.model.TimedEvent;

import android.view.View;
import android.widget.TextView;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.AbstractEventsViewHolder;
import com.amazon.tv.alexaalerts.timedevents.IEventsListItemRemover;

/**
 * Adapter for a general location-based reminder list item.
 */
public class GeneralLbrItemAdapter extends AbstractEventItemAdapter<GeneralLbrItemAdapter.ViewHolder> {

    public GeneralLbrItemAdapter(TimedEvent event, int ordinalNumber,
            IEventsListItemRemover eventsViewRemover) {
        super(event, ordinalNumber, eventsViewRemover);
    }

    @Override
    protected void bindItem(ViewHolder holder, TimedEvent event) {
        // Only the label is written here; the base bindItemToViewHolder handles the ordinal, the
        // divider and the cancel listener.
        holder.setReminderLabelText(event.getLabel());
    }

    @Override
    public ReminderListItemType getType() {
        return ReminderListItemType.GENERAL_LBR;
    }

    /**
     * View holder for general location-based reminders.
     */
    static class ViewHolder extends AbstractEventsViewHolder {

        private final TextView mReminderLabelTextView;

        ViewHolder(View itemView) {
            super(itemView);

            // The label goes into the primary text view of the inflated item layout, so that ID
            // must exist there.
            mReminderLabelTextView = (TextView) itemView.findViewById(R.id.f_primary_text);
        }

        void setReminderLabelText(String label) {
            mReminderLabelTextView.setText(label);
        }
    }
}
