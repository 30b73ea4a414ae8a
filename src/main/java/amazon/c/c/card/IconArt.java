/*
 * Artwork built from a JSON icon descriptor, with an icon id and a style string on top of alt text
 * and the source fixed to ICON_ART_SOURCE. Equality adds the two icon fields to the superclass
 * comparison.
 */
package amazon.c.c.card;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

public class IconArt extends Artwork {
    private final String iconId;
    private final String iconStyles;

    public IconArt(String altText, String iconId, String iconStyles) {
        super(altText, ArtSource.ICON_ART_SOURCE);
        this.iconId = iconId;
        this.iconStyles = iconStyles;
    }

    /**
     * Returns null only for a null object; each key is read on its own, and nothing here rejects a
     * missing one.
     */
    public static IconArt fromIconJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        return new IconArt(JsonUtils.optStringOrNull(jsonObject, "altText"), JsonUtils.optStringOrNull(jsonObject, "iconId"), JsonUtils.optStringOrNull(jsonObject, "iconStyles"));
    }

    public String getIconId() {
        return this.iconId;
    }

    public String getIconStyles() {
        return this.iconStyles;
    }

    public boolean equals(Object o) {
        if (o instanceof IconArt) {
            IconArt equals = (IconArt) o;
            if (super.equals(equals) && Comparisons.areEqual(equals.getIconId(), getIconId()) && Comparisons.areEqual(equals.getIconStyles(), getIconStyles())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        // Null fields are skipped rather than hashed: iconId null and iconStyles "a" gives just
        // "a".hashCode(), 97. Superclass fields stay out of the hash, and equal objects still
        // share it because equals also requires matching icon fields.
        int hashCode = getIconId() != null ? getIconId().hashCode() + 0 : 0;
        return getIconStyles() != null ? (hashCode * 33) + getIconStyles().hashCode() : hashCode;
    }
}
