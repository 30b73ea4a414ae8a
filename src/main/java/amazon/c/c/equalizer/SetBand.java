/*
 * Sets one band to an absolute level. fromJson reads "name" and "level" from one element of a
 * bands array.
 */
package amazon.c.c.equalizer;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetBand
{
    private final String name;
    private final Integer level;

    public SetBand(final String name, final Integer level)
    {
        this.name = name;
        this.level = level;
    }

    public static SetBand fromJson(final JSONObject jsonObject) throws JSONException
    {
        final String name = JsonUtils.optStringOrNull(jsonObject, "name");
        // The level is read into an int with 0 as the fallback, so a SetBand built here never
        // holds a null level, unlike EqualizerBand's delta.
        final int level = JsonUtils.optInteger(jsonObject, "level", 0);

        return new SetBand(name, level);
    }
}
