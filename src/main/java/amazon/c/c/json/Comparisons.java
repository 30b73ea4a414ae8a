/*
 * Null-aware equality checks: two nulls count as equal and one null as unequal; otherwise generic
 * values are compared with equals, and org.json lists and objects by their text form.
 */
package amazon.c.c.json;

import java.util.List;

import org.json.JSONObject;

public class Comparisons {
    public static <T> boolean areEqual(T first, T second) {
        if (first == null && second == null)
            return true;
        if (first == null || second == null)
            return false;

        return first.equals(second);
    }

    public static boolean areListsEqual(List<JSONObject> first, List<JSONObject> second) {
        if (first == null && second == null)
            return true;

        if (first == null || second == null)
            return false;

        // Lists are equal only when their string forms match character for character, so equal
        // contents serialized differently compare unequal.
        return first.toString().equals(second.toString());
    }

    public static boolean areJsonEqual(JSONObject first, JSONObject second) {
        if (first == null && second == null) {
            return true;
        }

        if (first == null || second == null) {
            return false;
        }

        return first.toString().equals(second.toString());
    }
}
