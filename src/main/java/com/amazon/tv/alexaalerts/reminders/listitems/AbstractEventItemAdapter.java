/*
 * Base for list rows that show one timed event. bindItemToViewHolder writes the ordinal, lets the
 * subclass fill its own fields through bindItem, and shows or hides the bottom divider by
 * position. It then attaches a cancel listener. Pressing cancel posts a local-cancel event with
 * the event's notification ID on the default EventBus, then asks the shared remover to drop the
 * selected event from the list. Equality and hash cover the event, ordinal and remover, and
 * require the exact same class.
 */
package com.amazon.tv.alexaalerts.reminders.listitems;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.localEvents.TimedEventCanceledLocallyEvent;

import android.view.View;

import com.amazon.tv.alexaalerts.timedevents.AbstractEventsViewHolder;
import com.amazon.tv.alexaalerts.timedevents.IEventsListItemRemover;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractEventItemAdapter<T extends AbstractEventsViewHolder> implements
        IReminderListItemAdapter<T> {

    private static final int HASH_CODE_MULTIPLIER = 31;

    private final TimedEvent mEvent;

    private final int mOrdinalNumber;

    private final IEventsListItemRemover mEventsViewRemover;

    AbstractEventItemAdapter(TimedEvent event, int ordinalNumber,
            IEventsListItemRemover removeDelegate) {
        mEvent = event;
        mOrdinalNumber = ordinalNumber;
        mEventsViewRemover = removeDelegate;
    }

    private void setActionListeners(AbstractEventsViewHolder holder, TimedEvent timedEvent) {
        // A new listener is made on every bind so it captures this row's event, not one from a row
        // the recycled holder showed earlier.
        holder.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault()
                        .post(new TimedEventCanceledLocallyEvent(timedEvent.getNotificationId()));
                mEventsViewRemover.removeSelectedEventFromList();
            }
        });
    }

    protected abstract void bindItem(T holder, TimedEvent event);

    @Override
    public void bindItemToViewHolder(T holder, boolean isLast) {
        holder.setOrdinalText(String.valueOf(mOrdinalNumber));

        bindItem(holder, mEvent);

        // hide the divider below the last item
        if (isLast) {
            holder.setHorizontalDividerVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because a recycled holder may last have been the
            // final row.
            holder.setHorizontalDividerVisibility(View.VISIBLE);
        }

        setActionListeners(holder, mEvent);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Comparing exact classes keeps a base row from equaling a subclass row that has the same
        // event.
        if (!this.getClass().equals(o.getClass())) {
            return false;
        }

        AbstractEventItemAdapter other = (AbstractEventItemAdapter) o;

        return mEvent.equals(other.mEvent) &&
                mOrdinalNumber == other.mOrdinalNumber &&
                Objects.equals(mEventsViewRemover, other.mEventsViewRemover);
    }

    public TimedEvent getEvent() {
        return mEvent;
    }

    @Override
    public int hashCode() {
        // Example: event hash 10, ordinal 2 and remover hash 5 give (10*31+2)*31+5 = 312*31+5 =
        // 9677.
        return ((mEvent.hashCode() * HASH_CODE_MULTIPLIER) + mOrdinalNumber) *
                HASH_CODE_MULTIPLIER + mEventsViewRemover.hashCode();
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "{" +
                "mEvent={" + mEvent + "}; " +
                "mOrdinalNumber=" + mOrdinalNumber + "; " +
                "mEventsViewRemover=" + mEventsViewRemover + "}";
    }
}
