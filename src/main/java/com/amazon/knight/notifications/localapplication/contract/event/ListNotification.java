/*
 * Event asking for notifications of one type to be listed in a given time zone. The two-argument
 * constructor rejects a null argument with IllegalArgumentException and keeps only the zone's ID
 * string, not the zone object. Deserializing instead goes through the no-args constructor, and
 * Jackson fills the fields from the JSON.
 */
package com.amazon.knight.notifications.localapplication.contract.event;

import com.amazon.knight.notifications.localapplication.contract.data.NotificationType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.ToString;

import org.joda.time.DateTimeZone;

@EqualsAndHashCode(callSuper = true)
@ToString
public class ListNotification extends NotificationEvent {

    public static final String EVENT_NAME = "ListNotification";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    @Override
    public String getNamespace() { return "NotificationsApp"; }

    /**
     * Lombok generates only a getter here; the explicit setter below is what the constructor and
     * Jackson use to assign the field.
     */
    @Getter
    private NotificationType notificationType;

    @Getter
    @Setter
    private String dateTimeZoneId;

    // No-args constructor needed for deserializing instances of ListNotification successfully.
    public ListNotification() { }

    /**
     * For example, a zone from DateTimeZone.forID("Europe/Paris") ends up stored as the plain
     * string "Europe/Paris".
     */
    public ListNotification(NotificationType notificationType, DateTimeZone dateTimeZone) {
        super();
        if (notificationType == null) {
            throw new IllegalArgumentException("NotificationType cannot be null.");
        }
        if (dateTimeZone == null) {
            throw new IllegalArgumentException("DateTimeZone cannot be null.");
        }
        setNotificationType(notificationType);
        // Stores the String from getID() rather than the zone object itself.
        setDateTimeZoneId(dateTimeZone.getID());
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * This path skips the constructor's null checks, so either field comes back null when the JSON
     * leaves it out.
     */
    @SneakyThrows
    public static ListNotification deserialize(String jsonPayload) {

        return mapper.readValue(jsonPayload, ListNotification.class);
    }
}
