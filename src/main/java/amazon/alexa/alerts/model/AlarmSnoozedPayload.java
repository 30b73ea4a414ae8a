/*
 * Holds one notification id and serializes it as a JSON object with a single "id" key, to serve as
 * the body of a directive payload.
 */
package amazon.alexa.alerts.model;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.directive.model.JsonPayload;

import android.util.JsonWriter;

import java.io.IOException;

public class AlarmSnoozedPayload extends JsonPayload {
    private static final String TAG = LogUtils.getLogTag(AlarmSnoozedPayload.class);
    private static final String NOTIFICATION_ID = "id";

    public AlarmSnoozedPayload() { }
    public AlarmSnoozedPayload(final String id) {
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
     * Writes {"id": mId}. The id comes from the one-argument constructor or setId, so an instance
     * made with the no-argument constructor writes whatever id was set before this runs.
     */
    @Override
    protected void writeContents(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name(NOTIFICATION_ID).value(mId);
        writer.endObject();
    }
}
