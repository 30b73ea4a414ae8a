/*
 * Command to render a card, carrying the raw JSON payload and the card type read from its
 * top-level cardType field.
 */
package amazon.c.c.card;

import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RenderCardCommand extends CardRendererException {
    private String cardType;

    public RenderCardCommand(String payload, String cardType) {
        super("RenderCard", payload);
        this.cardType = cardType;
    }

    /**
     * Only cardType is parsed here; the rest of the card stays in the payload string for later
     * parsing.
     */
    public static RenderCardCommand fromJson(String json) throws JSONException {
        JSONObject helper = new JSONObject(json);
        String cardType = JsonUtils.optStringOrNull(helper, "cardType");
        return new RenderCardCommand(json, cardType);
    }
}
