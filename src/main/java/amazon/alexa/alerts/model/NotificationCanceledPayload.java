/*
 * Holds one notification id and serializes it as a JSON object with a single "id" key, the same
 * shape that AlarmSnoozedPayload writes.
 */
package amazon.alexa.alerts.model;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.directive.model.JsonPayload;

import android.util.JsonWriter;

import java.io.IOException;

public class NotificationCanceledPayload extends JsonPayload {
    private static final String TAG = LogUtils.getLogTag(NotificationsEventPayload.class);
    private static final String NOTIFICATION_ID = "id";

    public NotificationCanceledPayload() { }
    public NotificationCanceledPayload(final String id) {
        mId = id;
    }

    private String mId;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    /**
     * The id comes from the one-argument constructor or setId; with the no-argument constructor,
     * setId must run before serialization for an id to be written.
     */
    @Override
    protected void writeContents(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name(NOTIFICATION_ID).value(mId);
        writer.endObject();
    }
}
