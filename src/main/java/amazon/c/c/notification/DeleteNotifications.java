/*
 * Represents a DeleteNotifications directive carrying several notification ids, parsed from a JSON
 * payload whose notificationIds list is copied into an array.
 */
package amazon.c.c.notification;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optStringList;

public class DeleteNotifications extends NotificationsDirective {
  private final String[] notificationIds;

  public DeleteNotifications(String payload, String[] notificationIds) {
    super("DeleteNotifications", payload);
    this.notificationIds = notificationIds;
  }

  public static DeleteNotifications parse(String payload) throws JSONException {
    JSONObject j = new JSONObject(payload);
    List<String> notificationIds = optStringList(j, "notificationIds");
    // toArray with a presized array fills that array in place, so the result has exactly
    // notificationIds.size() entries; three ids give a length-three array.
    return new DeleteNotifications(payload, notificationIds.toArray(new String[notificationIds.size()]));
  }

  public String[] getNotificationIds() {
    return notificationIds;
  }
}
