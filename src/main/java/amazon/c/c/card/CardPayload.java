package amazon.c.c.card;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.JsonUtils;

/**
 * Card payload.
 * <p>
 * The payload is kept as a raw JSON string.
 */
public class CardPayload extends BaseCard
{
    /**
     * The raw payload.
     */
    private String json;

    /**
     * Create a new instance.
     *
     * @param template the card template
     * @param json the card JSON
     */
    public CardPayload(CardTemplate template, String json)
    {
        super(template);
        this.json = json;
    }

    /**
     * Creates a new instance from JSON.
     *
     * @param template the card template
     * @param jsonObject the JSON object
     * @return the new instance, or null if the object or its card is null
     * @throws JSONException if the JSON is invalid
     */
    public static CardPayload fromJson(CardTemplate template, JSONObject jsonObject) throws JSONException
    {
        CardPayload result = null;
        if (jsonObject != null) {
            // Returns null when the object or its "card" entry is missing. The stored text is
            // re-serialized by JSONObject.toString, so it is compact and need not match the input
            // text exactly.
            JSONObject jsonPayload = JsonUtils.optJsonObject(jsonObject, "card");
            if (jsonPayload != null) {
                result = new CardPayload(template, jsonPayload.toString());
            }
        }
        return result;
    }

    /**
     * Returns the JSON payload.
     *
     * @return the JSON payload
     */
    public String getJson()
    {
        return json;
    }
}
