/*
 * Holds a title, two sub-text lines and a multi-line flag, parsed from JSON. Equality and hashing
 * use only the three strings, so cards that differ just in multiLineMode compare equal.
 */
package amazon.c.c.card;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

public class TextCard {
    /**
     * Read from JSON with a default of false when the key is missing.
     */
    private final boolean multiLineMode;
    private final String subText1;
    private final String subText2;
    private final String title;

    public TextCard(String title, String subText1, String subText2, boolean multiLineMode) {
        this.title = title;
        this.subText1 = subText1;
        this.subText2 = subText2;
        this.multiLineMode = multiLineMode;
    }

    public static TextCard fromJson(JSONObject jsonObject) throws JSONException {
        // Returns null only for a null object; otherwise each string field is read independently
        // from its own key.
        return jsonObject == null ? null : new TextCard(JsonUtils.optStringOrNull(jsonObject, "title"), JsonUtils.optStringOrNull(jsonObject, "subText1"), JsonUtils.optStringOrNull(jsonObject, "subText2"), JsonUtils.optBoolean(jsonObject, "multiLineMode", Boolean.valueOf(false)).booleanValue());
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubText1() {
        return this.subText1;
    }

    public String getSubText2() {
        return this.subText2;
    }

    public boolean equals(Object o) {
        if (o instanceof TextCard) {
            TextCard equals = (TextCard) o;
            if (Comparisons.areEqual(equals.getTitle(), getTitle()) && Comparisons.areEqual(equals.getSubText1(), getSubText1()) && Comparisons.areEqual(equals.getSubText2(), getSubText2())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        // Null strings are skipped rather than counted. For example, title "a", subText1 null and
        // subText2 "b" give 97 * 33 + 98 = 3299.
        int hashCode = getTitle() != null ? getTitle().hashCode() + 0 : 0;
        if (getSubText1() != null) {
            hashCode = (hashCode * 33) + getSubText1().hashCode();
        }
        return getSubText2() != null ? (hashCode * 33) + getSubText2().hashCode() : hashCode;
    }
}
