/*
 * Variant of a location group's first row that also shows a person name. It runs the parent
 * binding, formats the name into a label string resource and writes it to the title view. The
 * label is written only when the holder is this class's own holder, which
 * GROUP_TOP_LBR_WITH_PERSON builds; any other holder just gets an info log. Equality adds the
 * person name to the parent's checks, and the hash folds the name hash into the parent's.
 */
package com.amazon.tv.alexaalerts.reminders.listitems;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.IEventsListItemRemover;

import java.util.Objects;

/**
 * First item of a location group that additionally displays the person name.
 */
public class PersonGroupFirstItemAdapter extends LocationGroupFirstItemAdapter {

    private static final String TAG = "FTAA_PersonGroupFirstIt";

    private static final int HASH_CODE_MULTIPLIER = 31;

    private final String mPersonName;

    public PersonGroupFirstItemAdapter(TimedEvent event, int ordinalNumber,
            IEventsListItemRemover eventsViewRemover, String personName) {
        super(event, ordinalNumber, eventsViewRemover);
        mPersonName = personName;
    }

    @Override
    public void bindItemToViewHolder(LocationGroupFirstItemAdapter.ViewHolder holder, boolean isLast) {
        // The parent binding runs first, so the ordinal, location, label, divider and cancel
        // listener are set before the person label.
        super.bindItemToViewHolder(holder, isLast);
        final Context context = holder.itemView.getContext();
        final String personLabel = context.getString(R.string.lbr_person_label, mPersonName);
        // The signature accepts the parent holder type, so only a runtime check guarantees the
        // title view exists.
        if (holder instanceof PersonGroupFirstItemAdapter.ViewHolder) {
            ((PersonGroupFirstItemAdapter.ViewHolder) holder).setPersonLabel(personLabel);
        } else {
            Log.i(TAG, "Unexpected view holder class type: " + holder.getClass());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // The exact-class check runs before the cast below, so that cast cannot fail.
        if (!this.getClass().equals(o.getClass())) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final PersonGroupFirstItemAdapter other = (PersonGroupFirstItemAdapter) o;
        return Objects.equals(mPersonName, other.mPersonName);
    }

    @Override
    public ReminderListItemType getType() {
        return ReminderListItemType.GROUP_TOP_LBR_WITH_PERSON;
    }

    @Override
    public int hashCode() {
        // Example: parent hash 9677 and name hash 7 give 9677*31+7 = 299994.
        return super.hashCode() * HASH_CODE_MULTIPLIER + mPersonName.hashCode();
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "{" +
                "mPersonName=" + mPersonName + "}";
    }

    /**
     * View holder for first group item of person-specific location-based reminders.
     */
    static class ViewHolder extends LocationGroupFirstItemAdapter.ViewHolder {

        private final TextView mPersonLabelTextView;

        ViewHolder(View itemView) {
            super(itemView);

            mPersonLabelTextView = (TextView) itemView.findViewById(R.id.f_title_text); // the title text view holds the person label
        }

        public void setPersonLabel(CharSequence label) {
            mPersonLabelTextView.setText(label);
        }
    }
}
