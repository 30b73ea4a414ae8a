/*
 * Combines a Person and a Space into a notification target. parse hands each nested object to its
 * own parser, and each of those parsers returns null when given a null object.
 */
package amazon.c.c.notification;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optJsonObject;

public class Target {
    private Person person;
    private Space space;

    public Target(Person person, Space space) {
        this.person = person;
        this.space = space;
    }

    /**
     * Parses a Target, or returns null for a null object.
     */
    public static Target parse(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        // Person is parsed before Space, so an invalid person type throws before the space is
        // read.
        Person person = Person.parse(optJsonObject(json, "person"));
        Space space = Space.parse(optJsonObject(json, "space"));
        return new Target(person, space);
    }

    public Person getPerson() {
        return person;
    }

    @Override
    public String toString() {
        return "Target {" + "mPerson='" + person + '\'' + ", mSpace='" + space + '\'' + '}';
    }
}
