/*
 * Describes the space a notification targets as a SpaceType and id, parsed from a nested JSON
 * object by Target.
 */
package amazon.c.c.notification;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optStringOrNull;

public class Space {
  private SpaceType type;
  private String id;

  public Space(SpaceType type, String id) {
    this.type = type;
    this.id = id;
  }

  /** Parses a Space, or returns null for a null object. */
  public static Space parse(JSONObject j) throws JSONException {
    if (j == null) {
      return null;
    }
    // As in Person, valueOf demands an exact name such as SPACE; any other string or null throws
    // rather than yielding null.
    SpaceType type = SpaceType.valueOf(optStringOrNull(j, "type"));
    String id = optStringOrNull(j, "id");
    return new Space(type, id);
  }

  @Override
  public String toString() {
    return "Space {" + "mType='" + type + '\'' + ", mId='" + id + '\'' + '}';
  }
}
