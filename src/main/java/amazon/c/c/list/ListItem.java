/*
 * One list entry: an identifier, an ordinal and a raw JSON payload. fromJson reads these from one
 * element of a page's listItems array and returns null for null input. equals compares the payload
 * through Comparisons.areJsonEqual and the identifier through areEqual. hashCode uses only the
 * payload's key count, not its contents.
 */
package amazon.c.c.list;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListItem
{
    private final String listItemIdentifier;
    private final int ordinalNumber;
    private final JSONObject listItemPayload;

    public ListItem(final String listItemIdentifier, final int ordinalNumber, final JSONObject listItemPayload)
    {
        this.listItemIdentifier = listItemIdentifier;
        this.ordinalNumber = ordinalNumber;
        this.listItemPayload = listItemPayload;
    }

    public static ListItem fromJson(final JSONObject jsonObject) throws JSONException
    {
        ListItem listPageData = null;

        if (jsonObject != null)
        {
            final String listItemIdentifier = JsonUtils.optStringOrNull(jsonObject, "listItemIdentifier");
            // -1 is passed as optInteger's fallback, so a fallback ordinal cannot be mistaken for
            // 0.
            final int ordinalNumber = JsonUtils.optInteger(jsonObject, "ordinalNumber", -1);
            final JSONObject listItemPayload = JsonUtils.optJsonObject(jsonObject, "listItemPayload");

            listPageData = new ListItem(listItemIdentifier, ordinalNumber, listItemPayload);
        }

        return listPageData;
    }

    public String getListItemIdentifier() {
        return listItemIdentifier;
    }

    public int getOrdinalNumber() {
        return ordinalNumber;
    }

    public JSONObject getListItemPayload() {
        return listItemPayload;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean toReturn = false;

        if (other instanceof ListItem)
        {
            ListItem castOther = (ListItem)other;

            // The ordinal is a primitive and is compared with ==. The two object fields go through
            // Comparisons so that null values can be compared.
            if (Comparisons.areEqual(castOther.getListItemIdentifier(), getListItemIdentifier()) &&
                    castOther.getOrdinalNumber() == getOrdinalNumber() &&
                    Comparisons.areJsonEqual(castOther.getListItemPayload(), getListItemPayload()))
            {
                toReturn = true;
            }
        }

        return toReturn;
    }

    @Override
    public int hashCode()
    {
        int toReturn = 0;

        if (getListItemIdentifier() != null)
        {
            toReturn += getListItemIdentifier().hashCode();
        }

        // Example: with a null identifier, ordinal 2 and a payload of 3 keys, the hash goes 0,
        // then 0*33+2 = 2, then 2*33+3 = 69. A null payload skips the last step and leaves 2.
        toReturn = (toReturn * 33) + getOrdinalNumber();

        if (getListItemPayload() != null)
        {
            toReturn = (toReturn * 33) + getListItemPayload().length();
        }

        return toReturn;
    }
}
