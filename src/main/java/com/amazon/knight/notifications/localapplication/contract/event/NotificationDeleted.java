/*
 * Event for a deleted notification that carries its id and a version number. Unlike the sibling
 * events it uses @Data, so Lombok also generates the version getter and setter that Jackson relies
 * on.
 */
package com.amazon.knight.notifications.localapplication.contract.event;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@Data
@ToString
public class NotificationDeleted extends NotificationEvent {

    public static final String EVENT_NAME = "NotificationDeleted";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    @Override
    public String getNamespace() { return "NotificationsApp"; }

    /**
     * Primitive long, so JSON that has no version field deserializes to 0 instead of null.
     */
    private long version;

    // No-args constructor needed for deserializing instances of NotificationDeleted successfully.
    public NotificationDeleted() { }

    /**
     * Both values are passed through setters without any check, so a null id or a negative version
     * is accepted unchanged.
     */
    public NotificationDeleted(String id, long version) {
        super();
        setId(id);
        setVersion(version);
    }

    @SneakyThrows
    public static NotificationDeleted deserialize(String jsonPayload) {

        return mapper.readValue(jsonPayload, NotificationDeleted.class);
    }
}
