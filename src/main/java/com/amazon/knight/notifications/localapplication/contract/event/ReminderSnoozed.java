/*
 * Event that carries the id of a snoozed reminder, with a fixed event name and namespace. It
 * round-trips to JSON through the mapper in the base class.
 */
package com.amazon.knight.notifications.localapplication.contract.event;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString
public class ReminderSnoozed extends NotificationEvent {

    public static final String EVENT_NAME = "ReminderSnoozed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    /**
     * The namespace is a literal matching Directives.NAMESPACE, not a reference to it, so the two
     * must be kept in step by hand.
     */
    @Override
    public String getNamespace() { return "NotificationsApp"; }

    // No-args constructor needed for deserializing instances of ReminderSnoozed successfully.
    public ReminderSnoozed() { }

    public ReminderSnoozed(String id) {
        super();
        setId(id);
    }

    /**
     * The default mapper rejects malformed JSON or unknown properties, and SneakyThrows rethrows
     * its checked exception unchecked.
     */
    @SneakyThrows
    public static ReminderSnoozed deserialize(String jsonPayload) {

        return mapper.readValue(jsonPayload, ReminderSnoozed.class);
    }
}
