/*
 * One page of a list: a count, a next-page token and ListItem entries built through
 * ListItem.fromJson. fromJson returns null for null input; otherwise the item list is never null.
 * equals and hashCode cover all three fields. The list's own hashCode is used, which for a
 * LinkedList combines each ListItem.hashCode in order.
 */
package amazon.c.c.list;

import java.util.LinkedList;
import java.util.List;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPageData
{
    private final int numberOfItems;
    private final String nextPageToken;
    private final List<ListItem> listItems;

    public ListPageData(final int numberOfItems, final String nextPageToken, final List<ListItem> listItems)
    {
        this.numberOfItems = numberOfItems;
        this.nextPageToken = nextPageToken;
        this.listItems = listItems;
    }

    public static ListPageData fromJson(final JSONObject jsonObject) throws JSONException
    {
        ListPageData listPageData = null;

        if (jsonObject != null)
        {
            // -1 is the fallback passed to optInteger for a count that cannot be read.
            final int numberOfItems = JsonUtils.optInteger(jsonObject, "numberOfItems", -1);
            final String nextPageToken = JsonUtils.optStringOrNull(jsonObject, "nextPageToken");
            // Created before the array lookup, so a page without a listItems array still has an
            // empty, non-null list.
            final List<ListItem> listItems = new LinkedList<ListItem>();

            final JSONArray jsonListItems = JsonUtils.optJsonArray(jsonObject, "listItems");
            if (jsonListItems != null)
            {
                for (int i = 0; i < jsonListItems.length(); i++)
                {
                    listItems.add(ListItem.fromJson(jsonListItems.getJSONObject(i)));
                }
            }

            listPageData = new ListPageData(numberOfItems, nextPageToken, listItems);
        }

        return listPageData;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<ListItem> getListItems() {
        return listItems;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean toReturn = false;

        if (other instanceof ListPageData)
        {
            ListPageData castOther = (ListPageData)other;

            if (castOther.getNumberOfItems() == getNumberOfItems() &&
                    Comparisons.areEqual(castOther.getNextPageToken(), getNextPageToken()) &&
                    Comparisons.areEqual((Object) castOther.getListItems(), (Object) getListItems()))
            {
                toReturn = true;
            }
        }

        return toReturn;
    }

    @Override
    public int hashCode()
    {
        // Example: numberOfItems 2, a null token and an empty list. The hash starts at 2, the
        // token step is skipped, and an empty List hashes to 1 by the List contract, giving 2*33+1
        // = 67.
        int toReturn = getNumberOfItems();

        if (getNextPageToken() != null)
        {
            toReturn = (toReturn * 33) + getNextPageToken().hashCode();
        }
        if (getListItems() != null)
        {
            toReturn = (toReturn * 33) + getListItems().hashCode();
        }

        return toReturn;
    }
}
