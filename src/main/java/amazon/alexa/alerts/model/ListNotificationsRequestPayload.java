/*
 * Holds an event type and a time zone for a notifications list request and writes them out as a
 * JSON object with two keys.
 */
package amazon.alexa.alerts.model;

import amazon.directive.model.JsonPayload;

import android.util.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTimeZone;

/**
 * This class represents the Json payload in the Events.ListNotifications directive.
 */
public class ListNotificationsRequestPayload extends JsonPayload {

    private static final String DATE_TIME_ZONE_KEY = "dateTimeZoneId";
    private static final String NOTIFICATION_TYPE_KEY = "notificationType";

    private DateTimeZone mDateTimeZone;
    private TimedEvent.EventType mEventType;

    public ListNotificationsRequestPayload(TimedEvent.EventType notificationType, DateTimeZone dateTimeZone) {
        this.mEventType = notificationType;
        this.mDateTimeZone = dateTimeZone;
    }

    public DateTimeZone getDateTimeZone() {
        return mDateTimeZone;
    }

    public TimedEvent.EventType getEventType() {
        return mEventType;
    }

    /**
     * Writes notificationType from the event type's toString and dateTimeZoneId from the Joda zone
     * id, for example "Europe/Paris". Both fields are dereferenced here, so a null type or zone
     * passed to the constructor throws NullPointerException at write time.
     */
    @Override
    protected void writeContents(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name(NOTIFICATION_TYPE_KEY).value(mEventType.toString());
        writer.name(DATE_TIME_ZONE_KEY).value(mDateTimeZone.getID());
        writer.endObject();
    }
}
