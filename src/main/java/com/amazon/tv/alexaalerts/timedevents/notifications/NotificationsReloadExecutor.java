/*
 * Reloads the stored events of one type and passes them to that type's notification controller as
 * a REFRESH. reload queues an AlertsDBRequestTask with this object as the acceptor and the
 * caller's callback, and updateList receives the event list for the type.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.os.AsyncTask;

import com.amazon.tv.alexaalerts.Callback;
import com.amazon.tv.alexaalerts.timedevents.AlertsDBRequestTask;
import com.amazon.tv.alexaalerts.timedevents.IAlertsAcceptor;

import java.util.List;

class NotificationsReloadExecutor implements IAlertsAcceptor {

    private final Context mApplicationContext;

    NotificationsReloadExecutor(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    @Override
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    void reload(TimedEvent.EventType eventType, Callback<TimedEvent.EventType, TimedEvent.EventType> callback) {
        // SERIAL_EXECUTOR runs tasks one at a time, so reloads started for several types run in
        // order, not in parallel.
        new AlertsDBRequestTask(this, callback)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, eventType);
    }

    @Override
    public void updateList(List<TimedEvent> eventList, TimedEvent.EventType eventType) {
        INotificationController notficationController = NotificationUtils
                .getControllerByType(eventType, mApplicationContext);
        if (notficationController != null) {
            // REFRESH carries no set event, so the third argument is null; types without a
            // controller are skipped.
            notficationController.handleEvent(NotificationEventType.REFRESH, eventList, null);
        }
    }
}
