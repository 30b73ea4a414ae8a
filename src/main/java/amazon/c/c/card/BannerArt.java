package amazon.c.c.card;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

/**
 * Banner art source.
 */
public class BannerArt extends Artwork {
    /**
     * The icon ID.
     */
    private final String iconId;

    /**
     * The title.
     */
    private final String title;

    /**
     * The text.
     */
    private final String text;

    /**
     * Creates a new instance.
     *
     * @param altText the alt text
     * @param iconId the icon ID
     * @param title the title
     * @param text the text
     */
    public BannerArt(String altText, String iconId, String title, String text) {
        // The source is always BANNER_ART_SOURCE for this type.
        super(altText, ArtSource.BANNER_ART_SOURCE);
        this.iconId = iconId;
        this.title = title;
        this.text = text;
    }

    /**
     * Creates a new instance from JSON.
     *
     * @param jsonObject the JSON object
     * @return the new instance, or null if the object is null
     * @throws JSONException if the JSON is invalid
     */
    public static BannerArt fromJsonObject(JSONObject jsonObject) throws JSONException {
        BannerArt result;
        if (jsonObject == null) {
            result = null;
        } else {
            // No field is required. Each key is read on its own and nothing is checked before
            // construction.
            String altText = JsonUtils.optStringOrNull(jsonObject, "altText");
            String iconId = JsonUtils.optStringOrNull(jsonObject, "iconId");
            String title = JsonUtils.optStringOrNull(jsonObject, "title");
            String text = JsonUtils.optStringOrNull(jsonObject, "text");
            result = new BannerArt(altText, iconId, title, text);
        }
        return result;
    }

    /**
     * Returns the icon ID.
     *
     * @return the icon ID
     */
    public String getIconId() {
        return iconId;
    }

    /**
     * Returns the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns the text.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof BannerArt) {
            BannerArt other = (BannerArt)obj;
            // Base Artwork state is compared through super.equals before the three banner fields.
            result = (super.equals(other))
                     && (Comparisons.areEqual(other.getIconId(), getIconId()))
                     && (Comparisons.areEqual(other.getTitle(), getTitle()))
                     && (Comparisons.areEqual(other.getText(), getText()));
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int prime = 33;
        // Unlike equals, the hash leaves out base Artwork state. Objects that are equal still hash
        // alike because they share these fields. Null fields are skipped. Example: iconId "a"
        // (97), title null and text "b" (98) give 97*33 + 98 = 3299.
        int result = 0;
        if (getIconId() != null) {
            result += getIconId().hashCode();
        }
        if (getTitle() != null) {
            result = prime*result + getTitle().hashCode();
        }
        if (getText() != null) {
            result = prime*result + getText().hashCode();
        }
        return result;
    }
}
