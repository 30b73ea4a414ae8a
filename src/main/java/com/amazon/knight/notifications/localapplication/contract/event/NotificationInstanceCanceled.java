/*
 * Event that carries the id of a single notification instance that was canceled, with a fixed name
 * and namespace. It serializes through the base class and parses back with deserialize.
 */
package com.amazon.knight.notifications.localapplication.contract.event;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString
public class NotificationInstanceCanceled extends NotificationEvent {

    public static final String EVENT_NAME = "NotificationInstanceCanceled";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    @Override
    public String getNamespace() { return "NotificationsApp"; }

    // No-args constructor needed for deserializing instances of NotificationInstanceCanceled successfully.
    public NotificationInstanceCanceled() { }

    /**
     * Only the inherited id is set; nothing ties it to any other occurrence of the same
     * notification.
     */
    public NotificationInstanceCanceled(String id) {
        super();
        setId(id);
    }

    /**
     * Jackson needs the public no-args constructor above to build the instance; its checked parse
     * errors surface unchecked through SneakyThrows.
     */
    @SneakyThrows
    public static NotificationInstanceCanceled deserialize(String jsonPayload) {

        return mapper.readValue(jsonPayload, NotificationInstanceCanceled.class);
    }
}
