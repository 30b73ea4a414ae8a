/*
 * Parses a directive carrying an "audioContent" string, which is kept in a field. The object is
 * registered with CompositeKey under "CSM.Internal" and "PrewarmSpeechSynthesizerAgent".
 */
package amazon.c.c.prewarm;

import amazon.c.c.json.JsonUtils;
import amazon.directive.model.CompositeKey;

import org.json.JSONException;
import org.json.JSONObject;

public class PrewarmSpeech extends CompositeKey
{
    private final String audioContent;

    /**
     * Private, so fromJson is the only way to build one. It returns null for null text, and
     * malformed text throws JSONException from the JSONObject constructor.
     */
    private PrewarmSpeech(final String originalJson,
                          final String audioContent)
    {
        super("CSM.Internal", "PrewarmSpeechSynthesizerAgent", originalJson);
        this.audioContent = audioContent;
    }

    public static PrewarmSpeech fromJson(final String originalJson) throws JSONException
    {
        PrewarmSpeech prewarmSpeech = null;

        if (originalJson != null)
        {
            final JSONObject jsonObject = new JSONObject(originalJson);

            final String audioContent = JsonUtils.optStringOrNull(jsonObject, "audioContent");

            prewarmSpeech = new PrewarmSpeech(originalJson, audioContent);
        }

        return prewarmSpeech;
    }

}
