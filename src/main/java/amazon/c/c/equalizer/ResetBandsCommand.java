/*
 * Parses a reset-bands request. fromJson reads the raw text into a JSONObject, turns each element
 * of "bands" into a ResetBand, and passes the list and the text to the constructor, which
 * registers "ResetBands" through EqualizerCommand. Null text throws IllegalStateException. Text
 * without a bands array fails in the constructor with IllegalArgumentException.
 */
package amazon.c.c.equalizer;

import java.util.ArrayList;
import java.util.List;

import amazon.c.c.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetBandsCommand extends EqualizerCommand
{
    private final List<ResetBand> bands;

    public ResetBandsCommand(final String originalJson,
                             final List<ResetBand> bands)
    {
        super("ResetBands", originalJson);

        // The super call has already run at this point. Only a null list is rejected; an empty
        // array parses to an empty list and passes.
        if (bands == null)
        {
            throw new IllegalArgumentException();
        }
        else
        {
            this.bands = bands;
        }
    }

    public static ResetBandsCommand fromJson(final String originalJson) throws JSONException
    {
        if (originalJson != null)
        {
            final JSONObject jsonObject = new JSONObject(originalJson);

            final JSONArray bandsJsonArray = JsonUtils.optJsonArray(jsonObject, "bands");
            // Left null when optJsonArray yields no array, so the constructor call below throws.
            List<ResetBand> bands = null;

            if (bandsJsonArray != null)
            {
                bands = new ArrayList<ResetBand>();

                for (int i = 0; i < bandsJsonArray.length(); i++)
                {
                    // A non-object element makes getJSONObject throw JSONException, and no partial
                    // list is kept.
                    final ResetBand resetBand = ResetBand
                            .fromJson(bandsJsonArray.getJSONObject(i));

                    bands.add(resetBand);
                }
            }

            return new ResetBandsCommand(originalJson, bands);
        }
        else
        {
            throw new IllegalStateException();
        }
    }
}
