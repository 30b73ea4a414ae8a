/*
 * Publishes a notification card each time a SetNotification directive event arrives on the default
 * EventBus. The handler queues the event's TimedEvent and starts an AlertsDBRequestTask for its
 * type, with this object as acceptor. updateList then takes the oldest queued event, adds it to
 * the type's current list if its notification id is absent, and hands both to the controller as a
 * SET. initListener must run before any event is received, and unregisterListener stops delivery.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import amazon.alexa.alerts.events.directiveEvents.SetNotificationDirectiveEvent;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.tv.alexaalerts.timedevents.AlertsDBRequestTask;
import com.amazon.tv.alexaalerts.timedevents.IAlertsAcceptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Consumes SetNotification directive events
 */
public class SetNotificationEventListener implements IAlertsAcceptor {
    private static final String TAG = "FTAA_SetNotifListener";

    private final Context mContext;
    private final EventBus mEventBus;
    /**
     * FIFO queue shared by the subscriber and updateList; each updateList call consumes one entry,
     * so lists are paired with set events in the order the events arrived.
     */
    private final ConcurrentLinkedQueue<TimedEvent> mNewSetEventsQueue;

    public SetNotificationEventListener(Context context) {
        this(context, new ConcurrentLinkedQueue<TimedEvent>());
    }

    /**
     * Lets a caller supply the queue that the public constructor otherwise creates empty.
     */
    SetNotificationEventListener(Context context,
                                         ConcurrentLinkedQueue<TimedEvent> newSetEventsQueue) {
        this.mContext = context;
        this.mEventBus = EventBus.getDefault();
        this.mNewSetEventsQueue = newSetEventsQueue;
    }

    /**
     * Matches by notification id alone using equals: a list with ids A and B holds a set event
     * with id B but not one with id C.
     */
    static Boolean isSetEventInCurrentList(Collection<TimedEvent> existingEvents, TimedEvent setEvent) {
        for (TimedEvent event : existingEvents) {
            if (event.getNotificationId().equals(setEvent.getNotificationId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Context getApplicationContext() {
        return this.mContext;
    }

    public void initListener() {
        this.mEventBus.register(this);
    }

    @Subscribe
    public void onSetNotificationDirectiveEvent(SetNotificationDirectiveEvent setEvent) {
        Log.i(TAG, "Received SetNotification event in application");

        TimedEvent setTimedEvent = setEvent.getTimedEvent();
        mNewSetEventsQueue.add(setTimedEvent);
        TimedEvent.EventType eventType = setTimedEvent.getType();
        // A null callback is passed, so the only outcome handled here is updateList.
        new AlertsDBRequestTask(this, null)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, eventType);
    }

    public void unregisterListener() {
        mEventBus.unregister(this);
    }

    @Override
    public void updateList(List<TimedEvent> eventList, TimedEvent.EventType eventType) {
        INotificationController notificationController =
                NotificationUtils.getControllerByType(eventType,mContext);
        if (notificationController == null) {
            Log.wtf(TAG, "Unknown event type, Could not publish card");
        } else if (mNewSetEventsQueue.isEmpty()) {
            Log.wtf(TAG, "No new set events in queue, aborting card publish");
        } else {
            // poll removes the head of the queue; the isEmpty check above means it does not return
            // null here.
            TimedEvent setEvent = mNewSetEventsQueue.poll();
            if (eventList != null) {
                // Make sure set event is in the current list before publish
                if (!isSetEventInCurrentList(eventList, setEvent)) {
                    // Appends to the list passed in rather than to a copy.
                    eventList.add(setEvent);
                }
            } else {
                // No current list, publish with the set event only
                eventList = new ArrayList<TimedEvent>();
                eventList.add(setEvent);
            }
            Log.i(TAG, "Publishing notification card for set event");

            notificationController.handleEvent(NotificationEventType.SET, eventList, setEvent);
        }
    }
}
