/*
 * Parses an UpdateSettings payload into up to three optional boolean settings. fromJson walks the
 * "settings" array. For each entry whose "key" matches one of three known setting names, it reads
 * that entry's "value" string as a boolean. Entries with other keys are ignored, and a setting
 * that never appears stays null. The whole payload string becomes the directive id passed to
 * SystemDirective.
 */
package amazon.device.directive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.JsonUtils;

public class UpdateSettingsDirective extends SystemDirective {

    private static String TAG = UpdateSettingsDirective.class.getSimpleName();
    private Boolean handsFreeMode;
    private Boolean closedCaptions;
    private Boolean echoShowMode;

    public UpdateSettingsDirective(String directiveId,
                                   Boolean handsFreeMode,
                                   Boolean closedCaptions,
                                   Boolean echoShowMode) {
        super("UpdateSettings", directiveId);
        // The check comes after super(...) because Java requires the superclass call first, so the
        // key is already built when a null id is rejected.
        if (directiveId == null) {
            throw new IllegalArgumentException();
        }
        this.handsFreeMode = handsFreeMode;
        this.closedCaptions = closedCaptions;
        this.echoShowMode = echoShowMode;
    }

    public static UpdateSettingsDirective fromJson(String payload) throws JSONException  {
        if (payload == null) throw new IllegalStateException();

        JSONObject jsonObject = new JSONObject(payload);
        JSONArray settingsJsonArray = JsonUtils.optJsonArray(jsonObject, "settings");

        // A missing or null settings array is treated as malformed, unlike the individual
        // settings, which may all be absent.
        if (settingsJsonArray == null) {
            throw new IllegalStateException("Settings array in UpdateSettingsDirective should" +
                    "not be null");
        }

        Boolean handsFreeMode = null;
        Boolean closedCaptions = null;
        Boolean echoShowMode = null;
        // If the same key appears in more than one entry, the later entry wins.
        for (int i = 0; i < settingsJsonArray.length(); ++i) {
            if (settingsJsonArray.getJSONObject(i).has("key")) {
                if ("com.amazon.alexa.device.tablet.HandsFreeMode"
                                                    .equals(settingsJsonArray.getJSONObject(i).getString("key"))) {
                    // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or
                    // "1" becomes false instead of failing. A matching entry with no "value"
                    // throws JSONException from getString.
                    handsFreeMode = Boolean.valueOf(settingsJsonArray.getJSONObject(i).getString("value"));
                } else if ("Accessibility.closedCaptions".equals(settingsJsonArray.getJSONObject(i)
                                                                                          .getString("key"))) {
                    closedCaptions = Boolean.valueOf(settingsJsonArray.getJSONObject(i).getString("value"));
                } else if ("System.Mode.echoShowMode".equals(settingsJsonArray.getJSONObject(i)
                        .getString("key"))) {
                    echoShowMode = Boolean.valueOf(settingsJsonArray.getJSONObject(i).getString("value"));
                }
            }
        }
        return new UpdateSettingsDirective(payload, handsFreeMode, closedCaptions, echoShowMode);
    }
}
