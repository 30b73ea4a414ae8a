/*
 * Names one band to reset. fromJson reads only the "name" field of a bands element, and the name
 * may come back null.
 */
package amazon.c.c.equalizer;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetBand
{
    private final String name;

    public ResetBand(final String name)
    {
        this.name = name;
    }

    public static ResetBand fromJson(final JSONObject jsonObject) throws JSONException
    {
        final String name = JsonUtils.optStringOrNull(jsonObject, "name");

        return new ResetBand(name);
    }
}
