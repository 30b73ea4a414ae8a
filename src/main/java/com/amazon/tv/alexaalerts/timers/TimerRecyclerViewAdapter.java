package com.amazon.tv.alexaalerts.timers;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimerDuration;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.AbstractTimedEventsViewAdapter;
import com.amazon.tv.alexaalerts.timedevents.IEventsListItemRemover;

/**
 * A RecyclerView adapter that binds {@link TimedEvent} objects to {@link ListTimersViewDataHolder}.
 */
class TimerRecyclerViewAdapter extends AbstractTimedEventsViewAdapter<ListTimersViewDataHolder> {
    private static final String TAG = "FTAA_TimerRecyclerViewA";

    TimerRecyclerViewAdapter(IEventsListItemRemover eventsListActivity) {
        super(eventsListActivity);
    }

    @Override
    protected void bindItem(ListTimersViewDataHolder holder, TimedEvent timedEvent) {
        TimedEvent.EventType eventType = timedEvent.getType();

        // A non-timer event is only logged. The holder stays unbound and keeps whatever a recycled
        // row last showed.
        if (eventType != TimedEvent.EventType.TIMER) {
            Log.wtf(TAG, "Event type is " + eventType + ". It should be " + TimedEvent.EventType.TIMER);
        } else {
            // Bind timer-specific data, e.g: hour, minute, and second values.
            TimerDuration timerDuration = TimerUtils.getTimerDuration(timedEvent, currentSystemTime());

            Resources resources = holder.getItemView().getResources();
            holder.setTimerName(TimerUtils.getTimerName(timedEvent, resources, true));
            holder.updateTimeComponents(timerDuration);
        }
    }

    /**
     * Retrieves the system's current time value. See {@link System#currentTimeMillis()}. Subclasses
     * may override the value.
     *
     * @return The current time value, in milliseconds. This is used to calculate a "time to timeToComplete"
     * value from a {@link TimedEvent}.
     */
    protected long currentSystemTime() {
        return System.currentTimeMillis();
    }

    @Override
    public ListTimersViewDataHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView attaches item views itself. The parent is
        // used only for layout params.
        View listItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_timers_item, parent, false);
        return new ListTimersViewDataHolder(listItemView);
    }
}
