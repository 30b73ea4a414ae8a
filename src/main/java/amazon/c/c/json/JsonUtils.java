/*
 * Reads optional fields from an org.json JSONObject. An absent key or a key holding JSON null
 * gives a caller default or an unset marker; any other value goes to the typed getter, which
 * throws JSONException on a wrong type. Every reader rejects a null object or a null key with
 * IllegalArgumentException before it looks up the key. The UNSET constants are those markers: -1
 * for numbers and null for the other types.
 */
package amazon.c.c.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * -1 marks an unset number, so a stored -1 can't be told apart from unset by its value alone.
     */
    public final static Integer UNSET_INTEGER = -1;

    public final static Long UNSET_LONG = -1L;

    public final static Boolean UNSET_BOOLEAN = null;

    public final static String UNSET_STRING = null;

    public final static JSONObject UNSET_JSON_OBJECT = null;

    public final static JSONArray UNSET_JSON_ARRAY = null;

    /**
     * A missing key or JSON null returns defaultValue, so passing null as the default gives three
     * states: true, false or unset.
     */
    public static Boolean optBoolean(JSONObject jsonObject,
                                     String key,
                                     Boolean defaultValue)
                                                            throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        }

        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (!jsonObject.has(key)) {
            return defaultValue;
        }

        // has is true for a key mapped to JSON null, so this second check keeps the typed getter
        // from failing on that value.
        if (jsonObject.isNull(key)) {
            return defaultValue;
        }

        return jsonObject.getBoolean(key);
    }

    public static Integer optInteger(JSONObject jsonObject,
                                     String key,
                                     Integer defaultValue)
                                                        throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        }

        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (!jsonObject.has(key)) {
            return defaultValue;
        }

        if (jsonObject.isNull(key)) {
            return defaultValue;
        }

        // A present, non-null value that getInt can't turn into an int raises JSONException rather
        // than returning the default.
        return jsonObject.getInt(key);
    }

    public static Long optLong(JSONObject jsonObject,
                               String key,
                               Long defaultValue)
                                                    throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        }

        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        // Same absent-or-null rule as optInteger, folded into one condition.
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            return jsonObject.getLong(key);
        }

        return defaultValue;
    }

    public static String optString(JSONObject jsonObject,
                                   String key,
                                   String defaultValue)
                                                        throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        }

        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            return jsonObject.getString(key);
        }

        return defaultValue;
    }

    /**
     * There is no default parameter: an absent key and JSON null both give null, since
     * UNSET_JSON_OBJECT is null, while a value that isn't an object throws JSONException.
     */
    public static JSONObject optJsonObject(JSONObject jsonObject,
                                           String key)
                                                            throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        }

        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (!jsonObject.has(key)) {
            return UNSET_JSON_OBJECT;
        }

        if (jsonObject.isNull(key)) {
            return null;
        }

        return jsonObject.getJSONObject(key);
    }

    public static JSONArray optJsonArray(JSONObject jsonObject,
                                         String key)
                                                        throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        }

        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (!jsonObject.has(key)) {
            return UNSET_JSON_ARRAY;
        }

        if (jsonObject.isNull(key)) {
            return UNSET_JSON_ARRAY;
        }
        return jsonObject.getJSONArray(key);
    }

    /**
     * Absent or null maps to null; the directive parsers use this for their string fields.
     */
    public static String optStringOrNull(JSONObject jsonObject, String key) throws JSONException {
        return optString(jsonObject, key, UNSET_STRING);
    }

    /**
     * An absent or null key gives null rather than an empty list, while an empty array gives an
     * empty list.
     */
    public static List<String> optStringList(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        }

        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        List<String> stringList;

        if (!jsonObject.has(key)) {
            stringList = null;
        } else if (jsonObject.isNull(key)) {
            stringList = null;
        } else {
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            // Presized to the array length because each element, JSON nulls included, adds exactly
            // one entry.
            stringList = new ArrayList<>(jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                // JSON null elements stay as null entries so indices line up with the source
                // array, e.g. ["a", null] becomes a list holding "a" and null.
                if (jsonArray.isNull(i)) {
                    stringList.add(null);
                } else {
                    stringList.add(jsonArray.getString(i));
                }
            }
        }
        return stringList;
    }
}
