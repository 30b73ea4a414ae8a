/*
 * Holds one band adjustment: a name, a direction string and an optional delta. fromJson reads
 * these from one element of a bands array. The two-argument constructor leaves the delta null.
 */
package amazon.c.c.equalizer;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EqualizerBand
{
    private final String name;
    private final String levelDirection;
    /**
     * Integer rather than int, so a band built without a delta can be told apart from one whose
     * delta is 0.
     */
    private final Integer levelDelta;

    public EqualizerBand(final String name, final String levelDirection)
    {
        this(name, levelDirection, null);
    }

    public EqualizerBand(final String name, final String levelDirection, final Integer levelDelta)
    {
        this.name = name;
        this.levelDirection = levelDirection;
        this.levelDelta = levelDelta;
    }

    public static EqualizerBand fromJson(final JSONObject jsonObject) throws JSONException
    {
        final String name = JsonUtils.optStringOrNull(jsonObject, "name");
        final String levelDirection = JsonUtils.optStringOrNull(jsonObject, "levelDirection");
        final EqualizerBand equalizerBand;

        // has() separates an absent delta from a present one; an absent key, or a null value,
        // leaves levelDelta null instead of holding a number.
        if (jsonObject.has("levelDelta"))
        {
            // Null is passed as the fallback here, unlike the 0 that SetBand uses for its level,
            // so a fallback result stays distinct from a zero delta.
            final Integer levelDelta = JsonUtils.optInteger(jsonObject, "levelDelta", null);

            equalizerBand = new EqualizerBand(name, levelDirection, levelDelta);
        }
        else
        {
            equalizerBand = new EqualizerBand(name, levelDirection);
        }

        return equalizerBand;
    }
}
