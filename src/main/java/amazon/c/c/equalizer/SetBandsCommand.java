/*
 * Parses a set-bands request. fromJson reads the raw text, builds a SetBand for each element of
 * "bands", and passes the list and the text to the constructor under the name "SetBands". Null
 * text in fromJson gives IllegalStateException, while a missing array or a null text passed
 * straight to the constructor gives IllegalArgumentException.
 */
package amazon.c.c.equalizer;

import java.util.ArrayList;
import java.util.List;

import amazon.c.c.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetBandsCommand extends EqualizerCommand
{
    private final List<SetBand> bands;

    public SetBandsCommand(final String originalJson, final List<SetBand> bands)
    {
        super("SetBands", originalJson);

        // Unlike the adjust and reset commands, this also rejects null text here. The check runs
        // after super has already received that text.
        if (originalJson == null || bands == null)
        {
            throw new IllegalArgumentException();
        }
        else
        {
            this.bands = bands;
        }
    }

    public static SetBandsCommand fromJson(final String originalJson) throws JSONException
    {
        if (originalJson != null)
        {
            final JSONObject jsonObject = new JSONObject(originalJson);

            final JSONArray bandsJsonArray = JsonUtils.optJsonArray(jsonObject, "bands");
            // Null unless an array is found; that null is what trips the constructor check.
            List<SetBand> bands = null;

            if (bandsJsonArray != null)
            {
                bands = new ArrayList<SetBand>();

                for (int i = 0; i < bandsJsonArray.length(); i++)
                {
                    final SetBand setBand = SetBand.fromJson(bandsJsonArray.getJSONObject(i));

                    bands.add(setBand);
                }
            }

            return new SetBandsCommand(originalJson, bands);
        }
        else
        {
            throw new IllegalStateException();
        }
    }
}
