package com.amazon.tv.alexaalerts.timers;

import amazon.alexa.alerts.model.TimerDuration;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.AbstractEventsViewHolder;

import java.util.Locale;

/**
 * Used by the {@link TimerRecyclerViewAdapter} to bind data to a timers list item.
 */
class ListTimersViewDataHolder extends AbstractEventsViewHolder {
    /**
     * A transparency value (alpha) for the hours place of the timer when hours remain.
     */
    static final float HOUR_ALPHA_ACTIVE = 1.0f;

    /**
     * A transparency value (alpha) to show a faded "00" in the hours place of the timer,
     * when there are 0 hours remaining in the timer.
     */
    static final float HOUR_ALPHA_INACTIVE = .2f;

    private final TextView mHours;

    private final TextView mMinutes;

    private final TextView mSeconds;

    private final TextView mTimerName;

    /**
     * Creates a new view holder, mapping the values within the given view.
     *
     * @param listItemView The current view in which we find a view to use in this view holder.
     */
    ListTimersViewDataHolder(View listItemView) {
        // The cancel button goes to the base class; the four text views are kept here.
        this(listItemView,
             (TextView) listItemView.findViewById(R.id.hour),
             (TextView) listItemView.findViewById(R.id.minute),
             (TextView) listItemView.findViewById(R.id.second),
             (TextView) listItemView.findViewById(R.id.timer_name),
             (Button) listItemView.findViewById(R.id.f_list_item_button_1));
    }

    /**
     * Injects the sub-views within this view.
     *
     * @param itemView The enclosing view for this holder.
     */
    ListTimersViewDataHolder(
            View itemView,
            TextView hours,
            TextView minutes,
            TextView seconds,
            TextView timerName,
            Button cancelTimerButton) {

        super(itemView, cancelTimerButton);

        mHours = hours;
        mMinutes = minutes;
        mSeconds = seconds;
        mTimerName = timerName;
    }

    /**
     * Pads to at least two digits but never truncates: 5 gives "05", 123 gives "123". Digits
     * follow the default locale.
     */
    private static String formatTimeComponent(int timeComponent) {
        return String.format(Locale.getDefault(), "%02d", timeComponent);
    }

    protected void setHoursText(CharSequence hoursText) {
        mHours.setText(hoursText);
    }

    protected void setMinutesText(CharSequence minutesText) {
        mMinutes.setText(minutesText);
    }

    protected void setSecondsText(CharSequence secondsText) {
        mSeconds.setText(secondsText);
    }

    /**
     * Changes the "timer name" text shown to the user to a new value.
     *
     * @param timerName The name of the timer.
     */
    void setTimerName(CharSequence timerName) {
        mTimerName.setText(timerName);
    }

    /**
     * Updates the time components for this ViewHolders item-view.
     *
     * @param timerDuration The current timeToComplete of the timer.
     */
    void updateTimeComponents(TimerDuration timerDuration) {
        // Every field and the hours alpha are set on each call, because a recycled holder keeps
        // whatever the previous row showed.
        int hours = timerDuration.getHours();
        int minutes = timerDuration.getMinutes();
        int seconds = timerDuration.getSeconds();

        String hoursString = formatTimeComponent(hours);
        String minutesString = formatTimeComponent(minutes);
        String secondsString = formatTimeComponent(seconds);

        setHoursText(hoursString);

        // If hours == 0, make the text "transparent". This needs to be done since alpha may have
        // been changed in the 'else' case below.
        if (hours == 0) {
            mHours.setAlpha(HOUR_ALPHA_INACTIVE);
        } else {
            mHours.setAlpha(HOUR_ALPHA_ACTIVE);
        }

        setMinutesText(minutesString);
        setSecondsText(secondsString);
    }
}
