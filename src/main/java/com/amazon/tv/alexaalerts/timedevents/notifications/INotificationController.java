/*
 * Contract for a notification controller for one alert type. Its getters supply the title, ids,
 * icons and text for the notification card and for toasts. The three handle methods publish,
 * delete or toast in response to events. NotificationController implements those handlers once, on
 * top of the getters, and leaves the type-specific values to subclasses.
 */
package com.amazon.tv.alexaalerts.timedevents.notifications;

import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;

import java.util.List;

public interface INotificationController {

    Context getContext();

    String getAlertSharedPrefKey();

    String getNotificationTitle();

    int getNotificationId();

    int getToastId();

    int getNotificationLargeIcon();

    int getNotificationSmallIcon();

    int getToastIcon(NotificationEventType eventType);

    String getToastTitle(NotificationEventType eventType, TimedEvent event);

    String getCancelAllToastTitle(final int pluralEvents);

    String getCancelAllToastDescription(final int pluralEvents);

    int getCancelAllToastIcon();

    String getToastDescription();

    String getNotificationSummary(List<TimedEvent> eventsRemaining);

    String getNotificationDescription(List<TimedEvent> eventsRemaining);

    void handleEvent(NotificationEventType eventType, List<TimedEvent> events,
                         TimedEvent event);

    void handleToastEvent(NotificationEventType toastEventType, final TimedEvent toastTimedEvent);

    void handleCancelAll(int pluralEvents);
}
