/*
 * Identifies the person a notification targets as a PersonType plus id, parsed from a nested JSON
 * object by Target.
 */
package amazon.c.c.notification;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optStringOrNull;

public class Person {
  private PersonType mType;
  private String mId;

  public Person(PersonType type, String id) {
    mType = type;
    mId = id;
  }

  /** Parses a Person, or returns null for a null object. */
  public static Person parse(JSONObject j) throws JSONException {
    if (j == null) {
      return null;
    }
    // valueOf needs the exact constant name, so a type of "PERSON" works but "person" throws
    // IllegalArgumentException, and a null type throws NullPointerException.
    PersonType type = PersonType.valueOf(optStringOrNull(j, "type"));
    String id = optStringOrNull(j, "id");
    return new Person(type, id);
  }

  public PersonType getType() {
    return mType;
  }

  public String getId() {
    return mId;
  }

  @Override
  public String toString() {
    return "Person {" + "mType='" + mType + '\'' + ", mId='" + mId + '\'' + '}';
  }
}
