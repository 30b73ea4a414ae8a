/*
 * Wraps the raw JSONObjects of a "listItems" array without turning them into ListItem. fromJson
 * returns null for null input. Otherwise it always yields a non-null list, which is empty when no
 * array is found. equals uses Comparisons.areListsEqual, and hashCode is the list size.
 */
package amazon.c.c.list;

import java.util.LinkedList;
import java.util.List;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListItems
{
    private final List<JSONObject> items;

    public ListItems(List<JSONObject> items)
    {
        this.items = items;
    }

    public static ListItems fromJson(final JSONObject jsonObject) throws JSONException
    {
        ListItems listItems = null;

        if (jsonObject != null)
        {
            final JSONArray listItemsArray = JsonUtils.optJsonArray(jsonObject, "listItems");
            // Created before the array check, so a missing array gives an empty list rather than a
            // null one.
            final List<JSONObject> items = new LinkedList<JSONObject>();

            if (listItemsArray != null)
            {
                for (int i = 0; i < listItemsArray.length(); i++)
                {
                    // Elements are kept as-is. A non-object element makes getJSONObject throw
                    // JSONException.
                    items.add(listItemsArray.getJSONObject(i));
                }
            }

            listItems = new ListItems(items);
        }

        return listItems;
    }

    public List<JSONObject> getItems()
    {
        return items;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean toReturn = false;

        if (other instanceof ListItems)
        {
            ListItems castOther = (ListItems)other;
            // Lists are compared through areListsEqual, while hashCode below relies only on the
            // list's size.
            toReturn = Comparisons.areListsEqual(castOther.getItems(), getItems());
        }

        return toReturn;
    }

    @Override
    public int hashCode()
    {
        int toReturn = 0;

        if (getItems() != null)
        {
            // Example: three items hash to 3. A null list, possible only through the constructor,
            // hashes to 0.
            toReturn += getItems().size();
        }

        return toReturn;
    }
}
