/*
 * Builds a Speaker SetVolume directive holding the raw JSON, an adjustment type and a volume, with
 * 0 passed as the volume fallback.
 */
package amazon.c.c.speaker;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetVolumeDirective extends SpeakerDirective {
    private final String adjustmentType;
    private final long volume;

    public SetVolumeDirective(String jsonString, String adjustmentType, long volume) {
        super("SetVolume", jsonString);

        // These checks run after the super call. A null adjustmentType, such as when the lookup
        // finds nothing in the payload, throws IllegalArgumentException.
        if (jsonString == null || adjustmentType == null) {
            throw new IllegalArgumentException();
        }

        this.adjustmentType = adjustmentType;
        this.volume = volume;
    }

    public static SetVolumeDirective fromJson(String jsonString) throws JSONException {
        // fromJson rejects null with IllegalStateException, unlike the constructor's
        // IllegalArgumentException.
        if (jsonString == null) {
            throw new IllegalStateException();
        }

        JSONObject json = new JSONObject(jsonString);
        String adjustmentType = JsonUtils.optStringOrNull(json, "adjustmentType");
        Long volume = JsonUtils.optLong(json, "volume", new Long(0L));

        return new SetVolumeDirective(jsonString, adjustmentType, volume);
    }
}
