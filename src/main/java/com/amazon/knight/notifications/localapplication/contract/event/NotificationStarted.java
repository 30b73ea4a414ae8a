/*
 * Event that carries the id of a notification that started, with a fixed event name and namespace.
 * It is written out through the base class's shared mapper and read back through deserialize.
 */
package com.amazon.knight.notifications.localapplication.contract.event;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString
public class NotificationStarted extends NotificationEvent {

    public static final String EVENT_NAME = "NotificationStarted";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    @Override
    public String getNamespace() { return "NotificationsApp"; }

    // No-args constructor needed for deserializing instances of NotificationStarted successfully.
    public NotificationStarted() { }

    /**
     * The id goes through the inherited setter, which is the only state this event keeps.
     */
    public NotificationStarted(String id) {
        super();
        setId(id);
    }

    /**
     * Malformed JSON, or a property the class does not know, makes the mapper throw; SneakyThrows
     * rethrows that exception without declaring it.
     */
    @SneakyThrows
    public static NotificationStarted deserialize(String jsonPayload) {

        return mapper.readValue(jsonPayload, NotificationStarted.class);
    }
}
