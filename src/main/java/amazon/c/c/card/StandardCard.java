/*
 * Card using the standard template, holding a CardContent body plus the raw JSON kept by
 * CardPayload. fromJson lets the inherited CardPayload.fromJson produce the JSON text and parses
 * the card object into CardContent. It then builds a new StandardCard from both.
 */
package amazon.c.c.card;

import amazon.c.c.json.JsonUtils;

import static amazon.c.c.json.Comparisons.areEqual;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card displayed with the standard template.
 */

public class StandardCard extends CardPayload {
    /* The main body of the card. */
    private final CardContent card;

    public StandardCard(CardContent card, String json) {
        super(CardTemplate.STANDARD_CARD, json);
        this.card = card;
    }

    public static StandardCard fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        // Only getJson is taken from this intermediate payload; the returned StandardCard is a
        // separate object.
        CardPayload cardPayload = fromJson(CardTemplate.STANDARD_CARD, jsonObject);

        CardContent card = CardContent.fromJson(
                JsonUtils.optJsonObject(jsonObject, "card"));

        return new StandardCard(card, cardPayload.getJson());
    }

    /**
     * @return   The main body of the card.
     */
    public CardContent getCard() {
        return card;
    }

    /**
     * Only the card body is compared, so two cards with equal bodies but different raw JSON are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StandardCard) {
            StandardCard other = (StandardCard) obj;
            return areEqual(other.getCard(), getCard());
        }

        return false;
    }

    /**
     * Equal to the body's hash, or 0 when the body is null, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;

        if (getCard() != null) {
            hashCode += getCard().hashCode();
        }

        return hashCode;
    }
}
