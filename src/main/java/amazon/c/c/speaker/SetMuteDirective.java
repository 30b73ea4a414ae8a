/*
 * Builds a Speaker SetMute directive from its JSON text, keeping the text and a mute flag.
 */
package amazon.c.c.speaker;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMuteDirective extends SpeakerDirective {
    private final boolean mute;

    public SetMuteDirective(String jsonString, boolean mute) {
        super("SetMute", jsonString);
        this.mute = mute;
    }

    public static SetMuteDirective fromJson(String jsonString) throws JSONException {
        // Null input is rejected with IllegalStateException before parsing; a payload without
        // "mute" gets false as the fallback.
        if (jsonString == null) {
            throw new IllegalStateException();
        }

        JSONObject json = new JSONObject(jsonString);
        boolean mute = JsonUtils.optBoolean(json, "mute", false);

        return new SetMuteDirective(jsonString, mute);
    }
}
