/*
 * Represents a DeleteNotification directive: parse turns a raw JSON payload string into an
 * instance that keeps both the original payload and the notificationId read from it.
 */
package amazon.c.c.notification;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optStringOrNull;

public class DeleteNotification extends NotificationsDirective {
  private final String notificationId;

  public DeleteNotification(String payload, String notificationId) {
    super("DeleteNotification", payload);
    this.notificationId = notificationId;
  }

  /**
   * Throws JSONException if the payload text is not a JSON object; the full payload string is
   * retained alongside the extracted id.
   */
  public static DeleteNotification parse(String payload) throws JSONException {
    JSONObject j = new JSONObject(payload);
    String notificationId = optStringOrNull(j, "notificationId");
    return new DeleteNotification(payload, notificationId);
  }

  public String getNotificationId() {
    return notificationId;
  }
}
