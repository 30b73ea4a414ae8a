package amazon.alexa.alerts.model;

/**
 * Same JSON shape as NotificationCanceledPayload: one object with the notification id under id.
 */
public class NotificationInstanceCanceledPayload extends NotificationCanceledPayload {

    public NotificationInstanceCanceledPayload(final String id) {
        super(id);
    }
}
