package amazon.alexa.alerts.model;

import amazon.directive.model.JsonPayload;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Notifications event payload class.
 */
public class NotificationsEventPayload extends JsonPayload {
    private static final String NOTIFICATION_ID = "notificationId";
    private static final String SCHEDULED_TIME = "scheduledTime";
    private static final String EVENT_TIME = "eventTime";
    private static final String SUCCESS_STRING = "success";

    /**
     * Notification id, set by both constructors and always written.
     */
    private String mId;

    /**
     * The time stamp the notification is scheduled for.
     */
    private String mScheduledTime;

    /**
     * The time stamp of the event.
     */
    private String mEventTime;

    /**
     * The event result.
     */
    private Boolean mSuccess;

    /**
     * Constructs a notification event payload.
     *
     * @param id the notification id
     * @param scheduledTime the time the notification is scheduled
     * @param eventTime the time when the event happens
     */
    public NotificationsEventPayload(final String id, final String scheduledTime, final String eventTime) {
        mId = id;
        mScheduledTime = scheduledTime;
        mEventTime = eventTime;
    }

    /**
     * Constructs a simple notification event payload.
     *
     * @param id the notification id
     * @param success represents the event result
     */
    public NotificationsEventPayload (final String id, final boolean success) {
        // The two times stay null here, and writeContents emits them as JSON null rather than
        // leaving them out.
        mId = id;
        mSuccess = Boolean.valueOf(success);
    }

    /**
     * Write the payload to a {@link JsonWriter}.
     *
     * @param jsonWriter the json writer
     * @throws IOException thrown if json writing encounters an issue.
     */
    @Override
    protected void writeContents(final JsonWriter jsonWriter) throws IOException {
        // Field order is fixed: id, scheduled time, event time, then success.
        jsonWriter.beginObject();
        jsonWriter.name(NOTIFICATION_ID).value(mId);
        jsonWriter.name(SCHEDULED_TIME).value(mScheduledTime);
        jsonWriter.name(EVENT_TIME).value(mEventTime);
        // Only the two-argument constructor sets this, so the payload built with times has no
        // success key.
        if (mSuccess != null) {
            // Written as the string "true" or "false", not as a JSON boolean.
            jsonWriter.name(SUCCESS_STRING).value(mSuccess.toString());
        }
        jsonWriter.endObject();
    }
}
