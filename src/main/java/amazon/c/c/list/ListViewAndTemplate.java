/*
 * Card data pairing a ListItems view with a ListTemplate. fromJson hands the "listView" and
 * "listTemplate" objects to those classes' fromJson, each of which returns null when optJsonObject
 * yields null, so either part may be null. equals and hashCode combine both parts.
 */
package amazon.c.c.list;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAndTemplate
{
    private final ListItems listView;
    private final ListTemplate listTemplate;

    public ListViewAndTemplate(final ListItems listView, final ListTemplate listTemplate)
    {
        this.listView = listView;
        this.listTemplate = listTemplate;
    }

    public static ListViewAndTemplate fromJson(final JSONObject jsonObject) throws JSONException
    {
        ListViewAndTemplate listViewAndTemplate = null;

        if (jsonObject != null)
        {
            // Both sub-parses receive whatever optJsonObject returns, including null, and turn
            // null into a null field instead of throwing.
            final ListItems listView = ListItems.fromJson(JsonUtils.optJsonObject(jsonObject, "listView"));
            final ListTemplate listTemplate = ListTemplate.fromJson(JsonUtils.optJsonObject(jsonObject, "listTemplate"));

            listViewAndTemplate = new ListViewAndTemplate(listView, listTemplate);
        }

        return listViewAndTemplate;
    }

    public ListItems getListView() {
        return listView;
    }

    public ListTemplate getListTemplate() {
        return listTemplate;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean toReturn = false;

        if (other instanceof ListViewAndTemplate)
        {
            ListViewAndTemplate castOther = (ListViewAndTemplate)other;
            toReturn = Comparisons.areEqual(castOther.getListView(), getListView()) &&
                    Comparisons.areEqual(castOther.getListTemplate(), getListTemplate());
        }

        return toReturn;
    }

    @Override
    public int hashCode()
    {
        int toReturn = 0;

        // Example: a view of 3 items hashes to 3, and a null template leaves 3. With a null view,
        // the template's hash is added to 0*33, so it stands alone.
        if (getListView() != null)
        {
            toReturn += getListView().hashCode();
        }
        if (getListTemplate() != null)
        {
            toReturn = (toReturn * 33) + getListTemplate().hashCode();
        }

        return toReturn;
    }
}
