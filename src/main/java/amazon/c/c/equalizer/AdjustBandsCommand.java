/*
 * Parses an adjust-bands request. fromJson turns the raw text into a JSONObject, builds one
 * EqualizerBand per element of its "bands" array through EqualizerBand.fromJson, and hands that
 * list and the untouched text to the constructor, which passes "AdjustBands" up through
 * EqualizerCommand. Null text fails with IllegalStateException. When no bands array is found, null
 * reaches the constructor, which fails with IllegalArgumentException.
 */
package amazon.c.c.equalizer;

import java.util.ArrayList;
import java.util.List;

import amazon.c.c.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjustBandsCommand extends EqualizerCommand
{
    private final List<EqualizerBand> bands;

    public AdjustBandsCommand(final String originalJson,
                              final List<EqualizerBand> bands)
    {
        super("AdjustBands", originalJson);

        // Java runs the super call before this check, so the null check can only reject a missing
        // list after the base is built. An empty list is accepted.
        if (bands == null)
        {
            throw new IllegalArgumentException();
        }
        else
        {
            this.bands = bands;
        }
    }

    public static AdjustBandsCommand fromJson(final String originalJson) throws JSONException
    {
        if (originalJson != null)
        {
            final JSONObject jsonObject = new JSONObject(originalJson);

            final JSONArray bandsJsonArray = JsonUtils.optJsonArray(jsonObject, "bands");
            // Stays null unless optJsonArray yields an array, which is how a missing array becomes
            // the constructor's IllegalArgumentException.
            List<EqualizerBand> bands = null;

            if (bandsJsonArray != null)
            {
                bands = new ArrayList<EqualizerBand>();

                for (int i = 0; i < bandsJsonArray.length(); i++)
                {
                    // getJSONObject throws JSONException when an element is not an object, so a
                    // single bad entry aborts the whole parse.
                    final EqualizerBand equalizerBand = EqualizerBand.fromJson(bandsJsonArray
                            .getJSONObject(i));

                    bands.add(equalizerBand);
                }
            }

            return new AdjustBandsCommand(originalJson, bands);
        }
        else
        {
            throw new IllegalStateException();
        }
    }
}
