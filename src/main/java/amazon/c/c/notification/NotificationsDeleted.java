/*
 * Builds the NotificationsDeleted request, whose payload reports a set of notification ids
 * together with one disposition that applies to all of them.
 */
package amazon.c.c.notification;

import android.util.JsonWriter;

import java.io.IOException;

import amazon.directive.model.JsonPayload;

public class NotificationsDeleted extends Notifications {

    /**
     * Written by its constant name, so DELETED or FAILED appears verbatim in the payload.
     */
    public enum Disposition {
        DELETED, FAILED;
    }

    public NotificationsDeleted(Disposition disposition, String[] notificationIds) {
        super("NotificationsDeleted", new DeletedPayload(disposition, notificationIds));
    }

    private static class DeletedPayload extends JsonPayload {

        private final Disposition disposition;
        private final String[] notificationIds;

        public DeletedPayload(Disposition disposition, String[] notificationIds) {
            this.disposition = disposition;
            this.notificationIds = notificationIds;
        }

        @Override
        public void writeContents(JsonWriter writer) throws IOException {
            writer.beginObject();
            {
                writer.name("notificationIds");
                writer.beginArray();
                for(String id : notificationIds){
                    writer.value(id);
                }
                writer.endArray();
                writer.name("disposition").value(disposition.name());
            }
            writer.endObject();
        }
    }
}
