/*
 * Parses a list-page directive, registered as "ListPage" through ListRendererCommand. fromJson
 * reads the raw text into a JSONObject and takes listToken and totalNumberOfItems directly. It
 * hands the "listPage" object to ListPageData.fromJson and "cardData" to
 * ListViewAndTemplate.fromJson, and both return null when given null. Null text yields null rather
 * than an exception, and malformed text throws JSONException. equals and hashCode use only the
 * four parsed fields, never the original text.
 */
package amazon.c.c.list;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListPageDirective extends ListRendererCommand
{
    private final String listToken;
    private final int totalNumberOfItems;
    private final ListPageData listPage;
    private final ListViewAndTemplate cardData;

    public ListPageDirective(
            final String originalJson,
            final String listToken,
            final int totalNumberOfItems,
            final ListPageData listPage,
            final ListViewAndTemplate cardData)
    {
        super("ListPage", originalJson);

        this.listToken = listToken;
        this.totalNumberOfItems = totalNumberOfItems;
        this.listPage = listPage;
        this.cardData = cardData;
    }

    public static ListPageDirective fromJson(final String originalJson) throws JSONException
    {
        ListPageDirective listPage = null;

        if (originalJson != null)
        {
            final JSONObject jsonObject = new JSONObject(originalJson);

            final String listToken = JsonUtils.optStringOrNull(jsonObject, "listToken");
            // -1 is the fallback given to optInteger when the total cannot be read.
            final int totalNumberOfItems = JsonUtils.optInteger(jsonObject, "totalNumberOfItems", -1);
            // When optJsonObject yields null, ListPageData.fromJson returns null. In that case
            // listPage, and likewise cardData below, stays null and so does its getter.
            final ListPageData listPageData = ListPageData.fromJson(JsonUtils.optJsonObject(jsonObject, "listPage"));
            final ListViewAndTemplate cardData =
                    ListViewAndTemplate.fromJson(JsonUtils.optJsonObject(jsonObject, "cardData"));

            listPage = new ListPageDirective(originalJson, listToken, totalNumberOfItems, listPageData, cardData);
        }

        return listPage;
    }

    public String getListToken()
    {
        return listToken;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean toReturn = false;

        // The instanceof check is on this exact class, so a RenderListDirective with identical
        // fields never equals a ListPageDirective; the two are sibling subclasses.
        if (other instanceof ListPageDirective)
        {
            ListPageDirective castOther = (ListPageDirective)other;

            if (Comparisons.areEqual(castOther.getListToken(), getListToken()) &&
                castOther.getTotalNumberOfItems() == getTotalNumberOfItems() &&
                Comparisons.areEqual(castOther.getListPage(), getListPage()) &&
                Comparisons.areEqual(castOther.getCardData(), getCardData()))
            {
                toReturn = true;
            }
        }

        return toReturn;
    }

    public int getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    public ListPageData getListPage() {
        return listPage;
    }

    public ListViewAndTemplate getCardData() {
        return cardData;
    }

    @Override
    public int hashCode()
    {
        int toReturn = 0;

        if (getListToken() != null)
        {
            toReturn += getListToken().hashCode();
        }

        // Example: a null token and a total of 5 give 0*33+5 = 5. Each non-null listPage or
        // cardData then multiplies by 33 and adds its own hash, and a null one is skipped.
        toReturn = (toReturn * 33) + getTotalNumberOfItems();

        if (getListPage() != null)
        {
            toReturn = (toReturn * 33) + getListPage().hashCode();
        }
        if (getCardData() != null)
        {
            toReturn = (toReturn * 33) + getCardData().hashCode();
        }

        return toReturn;
    }
}
