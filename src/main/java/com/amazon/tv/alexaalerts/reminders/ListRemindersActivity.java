/*
 * Fills in the base list activity's hooks with reminder values: its adapter, illustration,
 * background colour attribute, header and empty-list text, and the REMINDER event type.
 */
package com.amazon.tv.alexaalerts.reminders;

import amazon.alexa.alerts.model.TimedEvent;

import com.amazon.tv.alexaalerts.R;
import com.amazon.tv.alexaalerts.timedevents.AbstractListTimedEventsActivity;

/**
 * The {@link ListRemindersActivity} contains a scrollable list of all reminders set by the user.
 */
public class ListRemindersActivity
        extends AbstractListTimedEventsActivity {
    @Override
    protected ReminderRecyclerViewAdapter createAdapter() {
        return new ReminderRecyclerViewAdapter(this.getApplicationContext(), this);
    }

    @Override
    protected int getIllustrationBitmapResource() {
        return R.drawable.bg_reminder_01;
    }

    @Override
    protected int getBgLayerColorResource() {
        // This is a theme attribute id from R.attr, not a colour resource id.
        return R.attr.f_colorSpeechBackgroundReminder;
    }

    @Override
    protected TimedEvent.EventType getEventType() {
        return TimedEvent.EventType.REMINDER;
    }

    @Override
    protected String getEventHeaderText() {
        return getString(R.string.title_reminders);
    }

    @Override
    protected TimedEvent getSelectedTimedEvent(int eventIndex) {
        // The cast assumes the list adapter is the ReminderRecyclerViewAdapter built in
        // createAdapter.
        return ((ReminderRecyclerViewAdapter) getListTimedEventsAdapter()).getEventAtPosition(eventIndex);
    }

    @Override
    protected String getNoEventSetText() {
        return getString(R.string.no_reminder_text);
    }
}
