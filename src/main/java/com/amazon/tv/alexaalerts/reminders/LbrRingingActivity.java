package com.amazon.tv.alexaalerts.reminders;

/** Ringing activity that shows the event's label as secondary text. */
public class LbrRingingActivity extends AbstractReminderRingingActivity {
    @Override
    protected void initializeDataProvider() {
        // Runs on the event from getTimedEvent; the label is shown as secondary text.
        getCloverleafDataProvider().setSecondaryText(getTimedEvent().getLabel());
    }
}
