/*
 * Turns reminder events into list row adapters, one per event in the collection's iteration order,
 * each given its 1-based position and the shared remover. Timed reminders become
 * TimedReminderAdapter rows. Other reminders become group-first rows when the person, or failing
 * that the location, differs from the event just before; otherwise they become general rows.
 * Grouping compares neighbours only, so events with the same person or location form one group
 * only when they are adjacent.
 */
package com.amazon.tv.alexaalerts.reminders;

import amazon.alexa.alerts.model.TimedEvent;

import com.amazon.tv.alexaalerts.reminders.listitems.GeneralLbrItemAdapter;
import com.amazon.tv.alexaalerts.reminders.listitems.IReminderListItemAdapter;
import com.amazon.tv.alexaalerts.reminders.listitems.LocationGroupFirstItemAdapter;
import com.amazon.tv.alexaalerts.reminders.listitems.PersonGroupFirstItemAdapter;
import com.amazon.tv.alexaalerts.reminders.listitems.TimedReminderAdapter;
import com.amazon.tv.alexaalerts.timedevents.IEventsListItemRemover;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The EventsToRowDataTransformer receives timed event data to convert to display-ready row data.
 */
class EventsToRowDataTransformer {
    private boolean hasLocationChanged(TimedEvent previous, TimedEvent current) {
        // An event without a location never starts a location group.
        if (current.getLocationId() == null) {
            return false;
        }

        // True when the previous event is absent, has no location or has a different one; for
        // example, previous "A" and current "A" gives false, while current "B" gives true.
        return (previous == null
                || previous.getLocationId() == null
                || !previous.getLocationId().equals(current.getLocationId()));
    }

    private boolean hasPersonChanged(TimedEvent previous, TimedEvent current) {
        // The same rules as hasLocationChanged, applied to the person id.
        if (current.getPersonId() == null) {
            return false;
        }

        return (previous == null
                || previous.getPersonId() == null
                || !previous.getPersonId().equals(current.getPersonId()));
    }

    List<IReminderListItemAdapter> transform(
            Collection<TimedEvent> unOrderedEvents, IEventsListItemRemover eventRemover) {
        int itemIndex = 1;
        TimedEvent previousTimedEvent = null;

        List<IReminderListItemAdapter> itemList = new ArrayList<>(unOrderedEvents.size());

        TimedEvent timedEvent;
        for (Iterator<TimedEvent> iterator = unOrderedEvents.iterator(); iterator.hasNext(); ) {
            timedEvent = iterator.next();

            if (timedEvent.getType() == TimedEvent.EventType.REMINDER) {
                // this is a timed reminder
                TimedReminderAdapter timedReminderAdapter =
                        new TimedReminderAdapter(timedEvent, itemIndex, eventRemover);
                itemList.add(timedReminderAdapter);
            } else if (hasPersonChanged(previousTimedEvent, timedEvent)) {
                String personName = timedEvent.getPersonLabel();
                PersonGroupFirstItemAdapter personAdapter =
                        new PersonGroupFirstItemAdapter(timedEvent, itemIndex, eventRemover, personName);
                itemList.add(personAdapter);
            } else if (hasLocationChanged(previousTimedEvent, timedEvent)) {
                LocationGroupFirstItemAdapter locationAdapter =
                        new LocationGroupFirstItemAdapter(timedEvent, itemIndex, eventRemover);
                itemList.add(locationAdapter);
            } else {
                GeneralLbrItemAdapter lbrItemAdapter =
                        new GeneralLbrItemAdapter(timedEvent, itemIndex, eventRemover);
                itemList.add(lbrItemAdapter);
            }

            // This also advances past timed reminders, so each event is compared with its
            // immediate predecessor, whatever that event's type.
            previousTimedEvent = timedEvent;
            itemIndex++;
        }

        return itemList;
    }
}
