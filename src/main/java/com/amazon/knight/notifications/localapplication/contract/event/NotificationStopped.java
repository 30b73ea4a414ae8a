/*
 * Event that carries the id of a notification that stopped, with a fixed event name and namespace.
 * It is written out through the base class's shared mapper and read back through deserialize.
 */
package com.amazon.knight.notifications.localapplication.contract.event;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString
public class NotificationStopped extends NotificationEvent {

    public static final String EVENT_NAME = "NotificationStopped";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    @Override
    public String getNamespace() { return "NotificationsApp"; }

    // No-args constructor needed for deserializing instances of NotificationStopped successfully.
    public NotificationStopped() { }

    /**
     * The id goes through the inherited setter, which is the only state this event keeps.
     */
    public NotificationStopped(String id) {
        super();
        setId(id);
    }

    /**
     * Unknown properties or bad JSON make the default mapper throw, and SneakyThrows passes that
     * exception up undeclared.
     */
    @SneakyThrows
    public static NotificationStopped deserialize(String jsonPayload) {

        return mapper.readValue(jsonPayload, NotificationStopped.class);
    }
}
