/*
 * Client request that asks for the list of notifications of one event type in a given time zone;
 * RetryScheduler takes it from the EventBus and sends it under the fixed id 0.
 */
package amazon.alexa.alerts.retry;

import amazon.alexa.alerts.model.ListNotificationsRequestPayload;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.directive.model.ClientRequest;

import org.joda.time.DateTimeZone;

public class ListNotificationsRequestEvent extends ClientRequest {
    static final String EVENT_LIST_NOTIFICATION_REQUEST = "ListNotification";

    public ListNotificationsRequestEvent(TimedEvent.EventType eventType, DateTimeZone timeZone) {
        super("NotificationsApp", EVENT_LIST_NOTIFICATION_REQUEST,
                new ListNotificationsRequestPayload(eventType, timeZone));
    }
}
