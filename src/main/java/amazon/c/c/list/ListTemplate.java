/*
 * A list template: a name, a version and a raw JSON payload. fromJson reads these from the
 * "listTemplate" object of card data and returns null for null input. equals compares the payload
 * through Comparisons.areJsonEqual, while hashCode folds in only the payload's key count.
 */
package amazon.c.c.list;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListTemplate
{
    private final String name;
    private final int version;
    private final JSONObject payload;

    public ListTemplate(String name, int version, JSONObject payload)
    {
        this.name = name;
        this.version = version;
        this.payload = payload;
    }

    public static ListTemplate fromJson(final JSONObject jsonObject) throws JSONException
    {
        ListTemplate listViewAndTemplate = null;

        if (jsonObject != null)
        {
            final String name = JsonUtils.optStringOrNull(jsonObject, "name");
            // -1 is the fallback passed to optInteger, so a version that cannot be read is
            // distinct from 0.
            final int version = JsonUtils.optInteger(jsonObject, "version", -1);
            final JSONObject payload = JsonUtils.optJsonObject(jsonObject, "payload");

            listViewAndTemplate = new ListTemplate(name, version, payload);
        }

        return listViewAndTemplate;
    }

    public String getName()
    {
        return name;
    }

    public int getVersion()
    {
        return version;
    }

    public JSONObject getPayload()
    {
        return payload;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean toReturn = false;

        if (other instanceof ListTemplate)
        {
            ListTemplate castOther = (ListTemplate)other;
            // Version is compared as a primitive. Name and payload go through Comparisons so that
            // null fields can be compared.
            if (Comparisons.areEqual(castOther.getName(), getName()) &&
                    castOther.getVersion() == getVersion() &&
                    Comparisons.areJsonEqual(castOther.getPayload(), getPayload()))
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

        if (getName() != null)
        {
            toReturn = toReturn + getName().hashCode();
        }
        // Example: a null name, version 1 and a 2-key payload give 0, then 0*33+1 = 1, then 1*33+2
        // = 35. Templates whose payloads differ only in values, not key count, share a hash.
        toReturn = (toReturn * 33) + getVersion();

        if (getPayload() != null)
        {
            toReturn = (toReturn * 33) + getPayload().length();
        }

        return toReturn;
    }
}
