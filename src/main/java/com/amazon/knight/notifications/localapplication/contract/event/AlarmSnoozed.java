/*
 * Event that carries the id of a snoozed alarm and reports a fixed name and namespace. It is
 * written to JSON and read back through the Jackson mapper it inherits from its base class.
 */
package com.amazon.knight.notifications.localapplication.contract.event;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString
public class AlarmSnoozed extends NotificationEvent {

    public static final String EVENT_NAME = "AlarmSnoozed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    /**
     * The namespace is a literal here rather than Directives.NAMESPACE, although both strings are
     * the same.
     */
    @Override
    public String getNamespace() { return "NotificationsApp"; }

    // No-args constructor needed for deserializing instances of AlarmSnoozed successfully.
    public AlarmSnoozed() { }

    public AlarmSnoozed(String id) {
        super();
        setId(id);
    }

    /**
     * SneakyThrows lets Jackson's checked parse exceptions escape without being declared, so
     * malformed JSON throws from this call.
     */
    @SneakyThrows
    public static AlarmSnoozed deserialize(String jsonPayload) {

        return mapper.readValue(jsonPayload, AlarmSnoozed.class);
    }
}
