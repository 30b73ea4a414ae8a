/*
 * Shows the list of timers and keeps each visible row's countdown live while the activity is in
 * the foreground. onResume creates a TimeTickerHandler and sends an immediate tick. Each tick
 * calls refreshTimersList and schedules the next tick one second later. onPause removes the
 * pending tick and drops the handler.
 */
package com.amazon.tv.alexaalerts.timers;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimerDuration;

import android.os.Handler;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.AbstractListTimedEventsActivity;

import java.util.Iterator;

/**
 * Activity to represent a scene to display a list of upcoming timers.
 */
public class ListTimersActivity extends AbstractListTimedEventsActivity {
    private static final String TAG = "FTAA_ListTimersActivity";

    /**
     * Set only between onResume and onPause; onPause dereferences it without a null check, so it
     * relies on onResume having run first.
     */
    private Handler mTickerHandler;

    @Override
    protected TimerRecyclerViewAdapter createAdapter() {
        return new TimerRecyclerViewAdapter(this);
    }

    @Override
    protected int getBgLayerColorResource() {
        return R.attr.f_colorSpeechBackgroundTimer;
    }

    /**
     * The single clock that refreshTimersList measures every row against; overriding it changes
     * the time for all rows together.
     */
    long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    protected TimedEvent.EventType getEventType() {
        return TimedEvent.EventType.TIMER;
    }

    @Override
    protected String getEventHeaderText() {
        return getString(R.string.title_timers);
    }

    @Override
    protected int getIllustrationBitmapResource() {
        return R.drawable.bg_timers_01;
    }

    @Override
    protected String getNoEventSetText() {
        return getString(R.string.no_timer_text);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removing the queued tick breaks the self-rescheduling loop, which would otherwise keep
        // refreshing a paused activity every second.
        mTickerHandler.removeMessages(TimeTickerHandler.MSG_TICK);
        mTickerHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTickerHandler = new TimeTickerHandler(this);
        mTickerHandler.sendEmptyMessage(TimeTickerHandler.MSG_TICK);
    }

    void refreshTimersList() {
        Iterator<TimedEvent> iterator = getTimedEventsIterator();

        // Compute each timer's remaining time from the "current time", then update the RecyclerView's
        // ViewHolder for each object.
        long currentTimeMillis = getCurrentTimeMillis();
        // Assumes the iterator order matches adapter positions. A row that is not bound gives a
        // null holder and is skipped, but index still advances so later rows stay aligned.
        int index = 0;
        while (iterator.hasNext()) {
            TimedEvent event = iterator.next();
            TimerDuration timerDuration = TimerUtils.getTimerDuration(event, currentTimeMillis);

            ListTimersViewDataHolder viewHolder = (ListTimersViewDataHolder) getViewHolderAtAdapterPosition(index);
            if (viewHolder != null) {
                viewHolder.updateTimeComponents(timerDuration);
            }

            index++;
        }
    }
}
