/*
 * Wraps a directive's keys JSON string, parsed once in the constructor, and answers boolean
 * lookups such as the blocking flag. Lookups fall back to the caller's default when the JSON was
 * empty, null or unparseable. Equality, hashing and toString all use the stored raw text rather
 * than the parsed object.
 */
package amazon.simclient.directive;

import android.util.Log;

import org.json.JSONObject;

public class DirectiveKeys {
    private static final String TAG = "SPCH-" + DirectiveKeys.class.getSimpleName();

    private final String rawJson;
    private final JSONObject keysJson;

    /**
     * Null, empty and malformed input all leave keysJson null and rawJson "{}", so such instances
     * compare equal. Valid input keeps its original text, so "{ }" and "{}" are not equal.
     */
    public DirectiveKeys(final String json) {
        JSONObject jsonObj = null;
        String cleanedJson = json;
        try {
            if (cleanedJson != null && !cleanedJson.isEmpty()) {
                jsonObj = new JSONObject(cleanedJson);
            } else {
                cleanedJson = "{}";
            }
        } catch (Exception e) {
            Log.e(TAG, "Failure to parse keys JSON " + cleanedJson, e);
            cleanedJson = "{}";
        }
        keysJson = jsonObj;
        rawJson = cleanedJson;
    }

    public boolean isBlocking() {
        return getBoolean("isBlocking", false);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return keysJson != null ? keysJson.optBoolean(key, defaultValue) : defaultValue;
    }

    public String getRawJson() {
        return rawJson;
    }

    @Override
    public boolean equals(final Object o) {
        final boolean result;
        if (!(o instanceof DirectiveKeys)) {
            result = false;
        } else {
            final DirectiveKeys thatObj = (DirectiveKeys) o;
            result = rawJson.equals(thatObj.rawJson);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return rawJson.hashCode();
    }

    @Override
    public String toString() {
        return rawJson;
    }
}
