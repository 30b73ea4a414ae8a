package com.amazon.tv.alexaalerts.reminders.listitems;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.ModelUtils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.AbstractEventsViewHolder;
import com.amazon.tv.alexaalerts.timedevents.IEventsListItemRemover;
import com.amazon.tv.alexaalerts.timedevents.RecurringPattern;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Represents the adapter for TimedReminder List Items
 *
 */
public class TimedReminderAdapter extends AbstractEventItemAdapter<TimedReminderAdapter.ViewHolder> {

    /**
     * Log tag for this adapter's error messages.
     */
    private static final String TAG = "FTAA_TimedReminderData";

    /**
     * Constructor
     *
     * @param timedEvent           TimedEvent to hold reminder data
     * @param ordinalValue         The ordinal for this Reminder
     * @param eventViewRemover The IEventsListItemRemover to use
     *                             for removing the selected event from the list
     */
    public TimedReminderAdapter(final TimedEvent timedEvent, final int ordinalValue,
                                final IEventsListItemRemover eventViewRemover) {
        super(timedEvent, ordinalValue, eventViewRemover);
    }

    /**
     * Returns the exact type of List Item layout
     * to be inflated, as a {@link ReminderListItemType}.
     */
    @Override
    public ReminderListItemType getType() {
        return ReminderListItemType.TIMED_REMINDER;
    }

    /**
     * Whether the device uses the 24-hour time format.
     */
    boolean is24HourFormat(final Context context) {
        // Package-private and overridable; the occurrence text always reads the clock format
        // through this method, never directly.
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Locale used for formatting dates.
     */
    Locale getDefaultLocale() {
        // The formatters for both reminder kinds always take their locale from this method.
        return Locale.getDefault();
    }

    /**
     * Looks up the localized text for a recurring pattern.
     *
     * @return - The Recurrence string, or an empty string for an unknown pattern
     */
    private static String getRecurrenceString(final String recurringPattern, final Resources res) {

        // A null resource id means the pattern is unknown. The empty string is still passed into
        // the recurring template, so the time still shows.
        final Integer resId = RecurringPattern.getPatternResource(recurringPattern);
        String recurrenceString = "";
        if (resId == null) {
            Log.e(TAG, "Invalid recurring pattern: " + recurringPattern);
        } else {
            recurrenceString = res.getString(resId);
        }
        return recurrenceString;
    }

    /**
     * Date pattern for a one-time reminder; the year is added when it is not the current one.
     */
    String getPatternForOneTimeReminder(final boolean is24HourFormat, final boolean isEventInCurrentYear) {
        String pattern;
        if (isEventInCurrentYear) {
            // Current-year reminders leave out the year: weekday, month name, day, then "14:05" or
            // "2:05 PM".
            pattern = (is24HourFormat) ?
                    "EEEE, MMMM d, HH:mm"
                    : "EEEE, MMMM d, h:mm a";
        } else { // Add the Year
            // Other years insert the year after the day, before the time.
            pattern = (is24HourFormat) ?
                    "EEEE, MMMM d, yyyy, HH:mm" : "EEEE, MMMM d, yyyy, h:mm a";
        }
        return pattern;
    }

    /**
     * Time pattern for a recurring reminder.
     */
    String getPatternRecurringReminder(final boolean is24HourFormat) {
        String pattern;
        // Recurring reminders show only the time, e.g. "14:05" in 24-hour format or "2:05 PM"
        // otherwise. The recurrence text comes from the template.
        pattern = (is24HourFormat) ? "HH:mm" : "h:mm a";
        return pattern;
    }

    /**
     * Compares calendar years in the default time zone, so an event early next January shows its
     * year even if it is only a day away.
     */
    private boolean isSameYear(final Date occursAt) {
        Calendar calendarOccursAt = Calendar.getInstance();
        calendarOccursAt.setTime(occursAt);

        final Calendar calendarToday = Calendar.getInstance();
        return (calendarOccursAt.get(Calendar.YEAR) == calendarToday.get(Calendar.YEAR));
    }

    /**
     * Builds the text describing when the reminder occurs.
     */
    private String getReminderOccurrenceString(final Date occursAt, final String recurringPattern, final Context context) {
        final String occurrenceString;
        final boolean is24HourFormat = is24HourFormat(context);
        // A null pattern means a one-time reminder; any non-null value is looked up as a
        // recurrence.
        if (recurringPattern == null) {
            // If reminder has no recurrence pattern, format the full date and time
            final String oneTimeReminderPattern = getPatternForOneTimeReminder(is24HourFormat, isSameYear(occursAt));
            occurrenceString = new SimpleDateFormat(oneTimeReminderPattern,
                    getDefaultLocale()).format(occursAt);
        } else {
            // If reminder has a recurrence-pattern, then show "Recurring-Pattern" followed by the time at which the present reminder occurs
            final String recurringReminderPattern = getPatternRecurringReminder(is24HourFormat);
            final String atTime = new SimpleDateFormat(recurringReminderPattern, getDefaultLocale())
                    .format(occursAt);
            final Resources res = context.getResources();
            occurrenceString = res.getString(R.string.reminder_recurring_template, getRecurrenceString(recurringPattern, res), atTime);
        }
        return occurrenceString;
    }

    /**
     * Bind datasource from a TimedEvent to the layout held by the ViewHolder
     */
    @Override
    protected void bindItem(final ViewHolder holder, final TimedEvent timedEvent) {
        // The trigger time is parsed even when the readable rule text is used below. A parse
        // failure shows the label with no occurrence text and returns early.
        final String triggerTimeString = timedEvent.getTimeInISO8601();
        final Date triggerTimeDate;
        try {
            triggerTimeDate = ModelUtils.getDateFromString(triggerTimeString);
        } catch (ParseException exception) {
            Log.e(TAG, "Unable to parse trigger date time, triggerTimeString: " + triggerTimeString, exception);
            holder.setOccurrenceText("");
            holder.setReminderText(timedEvent.getLabel());
            return;
        }

        final String recurringPattern = timedEvent.getRecurringPattern();
        final Context context = holder.getItemView().getContext();
        final StringBuilder timeStrBuilder = new StringBuilder();
        // Readable rule text is used only when both the rules and their text are non-null;
        // otherwise the text is built from the trigger time.
        if (timedEvent.getRecurrenceRules() != null && timedEvent.getReadableTextForRecurrenceRules() != null) {
            timeStrBuilder.append(timedEvent.getReadableTextForRecurrenceRules());
        } else {
            timeStrBuilder.append(getReminderOccurrenceString(triggerTimeDate, recurringPattern, context));
        }

        if (timedEvent.isReminderSnoozed()) {
            // Appended with no separator, so any spacing must come from the string resource.
            timeStrBuilder.append(context.getString(R.string.timed_event_snoozed));
        }

        holder.setOccurrenceText(timeStrBuilder.toString());
        holder.setReminderText(timedEvent.getLabel());
    }

    /**
     * Custom ViewHolder layout to the designated layout for this item type.
     */
    static class ViewHolder extends AbstractEventsViewHolder {
        private final TextView mOccurrenceTimeView;
        private final TextView mReminderTextView;

        /**
         * Constructor
         *
         * @param itemView The View to set for this ViewHolder
         */
        ViewHolder(final View itemView) {
            super(itemView);
            // The secondary text holds the occurrence time and the primary text holds the label.
            mOccurrenceTimeView = itemView.findViewById(R.id.f_secondary_text);
            mReminderTextView = itemView.findViewById(R.id.f_primary_text);
        }

        void setOccurrenceText(final CharSequence s) {
            mOccurrenceTimeView.setText(s);
        }

        void setReminderText(final CharSequence s) {
            mReminderTextView.setText(s);
        }
    }

}
