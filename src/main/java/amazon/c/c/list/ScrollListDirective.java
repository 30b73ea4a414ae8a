/*
 * Parses a scroll directive holding only a "scrollDirection" string, registered as "ScrollList".
 * fromJson returns null for null text and throws JSONException for malformed text. equals and
 * hashCode use the direction alone, so two instances parsed from different texts with the same
 * direction are equal.
 */
package amazon.c.c.list;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrollListDirective extends ListRendererCommand
{
    private final String scrollDirection;


    public ScrollListDirective(final String originalJson, final String scrollDirection)
    {
        super("ScrollList", originalJson);
        this.scrollDirection = scrollDirection;
    }

    public static ScrollListDirective fromJson(final String originalJson) throws JSONException
    {
        ScrollListDirective listPage = null;

        if (originalJson != null)
        {
            final JSONObject jsonObject;

            jsonObject = new JSONObject(originalJson);

            final String scrollDirection = JsonUtils.optStringOrNull(jsonObject, "scrollDirection");

            listPage = new ScrollListDirective(originalJson, scrollDirection);
        }

        return listPage;
    }

    public String getScrollDirection()
    {
        return scrollDirection;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean toReturn = false;

        if (other instanceof ScrollListDirective)
        {
            ScrollListDirective castOther = (ScrollListDirective)other;

            if (Comparisons.areEqual(castOther.getScrollDirection(), getScrollDirection()))
            {
                toReturn = true;
            }
        }

        return toReturn;
    }

    @Override
    public int hashCode()
    {
        // A null direction hashes to 0. Otherwise the hash is the String hash of the direction,
        // which matches equals comparing that field alone.
        int toReturn = 0;

        if (getScrollDirection()!= null)
        {
            toReturn += getScrollDirection().hashCode();
        }

        return toReturn;
    }
}
