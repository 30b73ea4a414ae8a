/*
 * Event that carries the id of a canceled notification along with a fixed event name and
 * namespace. It serializes through the base class and is rebuilt from JSON by deserialize.
 */
package com.amazon.knight.notifications.localapplication.contract.event;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString
public class NotificationCanceled extends NotificationEvent {

    public static final String EVENT_NAME = "NotificationCanceled";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    @Override
    public String getNamespace() { return "NotificationsApp"; }

    // No-args constructor needed for deserializing instances of NotificationCanceled successfully.
    public NotificationCanceled() { }

    /**
     * Sets only the inherited id; the class holds no other state.
     */
    public NotificationCanceled(String id) {
        super();
        setId(id);
    }

    /**
     * The default mapper fails on unknown properties or malformed JSON, and that exception is
     * rethrown unchecked through SneakyThrows.
     */
    @SneakyThrows
    public static NotificationCanceled deserialize(String jsonPayload) {

        return mapper.readValue(jsonPayload, NotificationCanceled.class);
    }
}
