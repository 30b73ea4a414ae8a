package amazon.c.c.card;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

/**
 * Card text.
 */
public class CardText
{
    /**
     * The main text.
     */
    private final String mainText;

    /**
     * The sub text.
     */
    private final String subText;

    /**
     * The sub text route.
     */
    private final String subTextRoute;

    /**
     * Creates a new instance.
     *
     * @param mainText the main text
     * @param subText the sub text
     * @param subTextRoute the sub text route
     */
    public CardText(String mainText, String subText, String subTextRoute)
    {
        this.mainText = mainText;
        this.subText = subText;
        this.subTextRoute = subTextRoute;
    }

    /**
     * Creates a new instance from JSON.
     *
     * @param jsonObject the JSON object
     * @return the new instance, or null if the object is null
     * @throws JSONException if the JSON is invalid
     */
    public static CardText fromJson(JSONObject jsonObject) throws JSONException
    {
        CardText result;
        if (jsonObject == null) {
            result = null;
        } else {
            // No field is required. Each key is read on its own and nothing is checked before
            // construction.
            String mainText = JsonUtils.optStringOrNull(jsonObject, "mainText");
            String subText = JsonUtils.optStringOrNull(jsonObject, "subText");
            String subTextRoute = JsonUtils.optStringOrNull(jsonObject, "subTextRoute");
            result = new CardText(mainText, subText, subTextRoute);
        }
        return result;
    }

    /**
     * Returns the main text.
     *
     * @return the main text
     */
    public String getMainText()
    {
        return mainText;
    }

    /**
     * Returns the sub text.
     *
     * @return the sub text
     */
    public String getSubText()
    {
        return subText;
    }

    /**
     * Returns the sub text route.
     *
     * @return the sub text route
     */
    public String getSubTextRoute()
    {
        return subTextRoute;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof CardText) {
            CardText other = (CardText)obj;
            // All three fields take part in equality, and the same three feed hashCode.
            result = (Comparisons.areEqual(other.getMainText(), getMainText())) &&
                       (Comparisons.areEqual(other.getSubText(), getSubText())) &&
                       (Comparisons.areEqual(other.getSubTextRoute(), getSubTextRoute()));
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        int prime = 33;
        // Null fields are skipped, so different null layouts can collide. Example: main text "a"
        // (97), sub text "b" (98) and route null give 97*33 + 98 = 3299. With route "c" (99) the
        // result becomes 3299*33 + 99 = 108966.
        int result = 0;
        if (getMainText() != null) {
            result += getMainText().hashCode();
        }
        if (getSubText() != null) {
            result = prime*result + getSubText().hashCode();
        }
        if (getSubTextRoute() != null) {
            result = prime*result + getSubTextRoute().hashCode();
        }
        return result;
    }
}
