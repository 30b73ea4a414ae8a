/*
 * Fills each alarm row of a list with the values of its TimedEvent. It parses the trigger time,
 * gets the day label and the display time from AlarmsUtils, and splits the time into a clock part
 * and an AM/PM part according to the 12/24-hour setting. It then sets the snooze state and shows
 * the music provider and entity lines only when they have values. Rows are inflated from
 * list_alarms_item; the base adapter holds the list and receives the item remover.
 */
package com.amazon.tv.alexaalerts.alarms;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.ModelUtils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.AbstractTimedEventsViewAdapter;
import com.amazon.tv.alexaalerts.timedevents.IEventsListItemRemover;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * The view holder type parameter ties this adapter to ListAlarmsViewDataHolder, which both
 * onCreateViewHolder and bindItem use.
 */
class AlarmRecyclerViewAdapter extends AbstractTimedEventsViewAdapter<ListAlarmsViewDataHolder> {
    private static final String TAG = "FTAA_AlarmRecyclerViewA";

    AlarmRecyclerViewAdapter(IEventsListItemRemover listItemRemover) {
        super(listItemRemover);
    }

    /**
     * When StringUtils.isEmpty holds for the provider, both music lines are hidden even if an
     * entity is present. The entity line can only show alongside the provider.
     */
    private void bindMusicAlarmInfo(ListAlarmsViewDataHolder viewDataHolder,
                                    String musicAlarmEntity,
                                    String musicAlarmProvider) {
        // determine if need to show any of the musical attributes
        if (StringUtils.isEmpty(musicAlarmProvider)) { // nothing to show
            // set visibility in the view
            viewDataHolder.setMusicAlarmProviderVisibility(View.GONE);
            viewDataHolder.setMusicAlarmEntityVisibility(View.GONE);
        } else { // provider exists
            // set attributes in the view
            viewDataHolder.setMusicAlarmsAttributes(musicAlarmEntity, musicAlarmProvider);

            // set visibility in the view
            viewDataHolder.setMusicAlarmProviderVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(musicAlarmEntity)) {
                // Entity does not exist, do not show
                viewDataHolder.setMusicAlarmEntityVisibility(View.GONE);
            } else { // Entity exists
                // Entity exists, show in text view
                viewDataHolder.setMusicAlarmEntityVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In 24-hour mode the whole time is "HH:mm" and the meridiem is null. In 12-hour mode, 19:05
     * becomes "7:05" with a separate "PM" in an English locale, so the two parts can go to
     * separate text views.
     */
    private TimeComponents buildTimeComponents(Context context, Date alarmDate) {
        final String timeString;
        final String meridiem;
        boolean is24Format = is24HourFormat(context);
        Locale defaultLocale = Locale.getDefault();
        if (is24Format) {
            final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
                defaultLocale);
            timeString = timeFormat.format(alarmDate);
            meridiem = null;
        } else {
            final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm",
                defaultLocale);
            timeString = timeFormat.format(alarmDate);
            final SimpleDateFormat meridiemFormat = new SimpleDateFormat("a",
                defaultLocale);
            meridiem = meridiemFormat.format(alarmDate);
        }
        return new TimeComponents(timeString, meridiem);
    }

    @Override
    protected void bindItem(ListAlarmsViewDataHolder viewDataHolder, TimedEvent timedEvent) {
        // If parsing fails, the method logs and returns before setting any view, so the holder
        // keeps the values it had before.
        final String alarmTriggerDateString = timedEvent.getTimeInISO8601();
        Date alarmTriggerDate;
        try {
            alarmTriggerDate = ModelUtils.getDateFromString(alarmTriggerDateString);
        } catch (ParseException e) {
            Log.e(
                TAG,
                "Unable to parse alarm trigger date time, triggerTimeString: " +
                alarmTriggerDateString,
                e);
            return;
        }
        final String alarmRecurringPattern = timedEvent.getRecurringPattern();

        final View itemView = viewDataHolder.getItemView();
        // Resources and context come from the row's own view, so the adapter needs no context of
        // its own.
        Resources resources = itemView.getResources();
        final String dayOfAlarm = AlarmsUtils.getDayOfWeekStringFromDateTime(
            alarmTriggerDate, alarmRecurringPattern, resources);
        Context context = itemView.getContext();
        // The day label uses the parsed trigger date, but the displayed time uses getAlarmDate
        // with the event's original time.
        Date alarmDate = AlarmsUtils.getAlarmDate(timedEvent.getOriginalTime(), alarmTriggerDate);
        TimeComponents timeComponents = buildTimeComponents(context, alarmDate);
        viewDataHolder.setTimeText(timeComponents.getTimeString());
        // The meridiem is null in 24-hour mode, and it is passed to the holder as it is.
        viewDataHolder.setAmPmText(timeComponents.getMeridiem());
          
        viewDataHolder.setDayOfWeekText(dayOfAlarm);
        viewDataHolder.setSnoozed(timedEvent.isAlarmSnoozed());

        bindMusicAlarmInfo(
            viewDataHolder,
            timedEvent.getMusicalAlarmEntity(),
            timedEvent.getMusicalAlarmProvider());
    }

    /**
     * Protected so that a subclass can fix the 12/24-hour mode instead of using the device
     * setting.
     */
    protected boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    @Override
    public ListAlarmsViewDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView =
                LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_alarms_item, parent, false);
        return new ListAlarmsViewDataHolder(itemView);
    }

    /**
     * An immutable pair that carries the clock text and the optional meridiem out of
     * buildTimeComponents.
     */
    private static final class TimeComponents {
        private final String mTimeString;
        private final String mMeridiem;

        private TimeComponents(String timeString, String meridiem) {
            mTimeString = timeString;
            mMeridiem = meridiem;
        }

        private String getMeridiem() {
            return mMeridiem;
        }

        private String getTimeString() {
            return mTimeString;
        }
    }
}
