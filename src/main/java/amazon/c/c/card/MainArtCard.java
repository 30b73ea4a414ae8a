/*
 * Card with the MAIN_ART template that holds an artwork and an optional background image URL,
 * parsed from JSON and compared on both fields.
 */
package amazon.c.c.card;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

public class MainArtCard extends BaseCard {
    private final Artwork art;
    private final String backgroundImageUrl;

    public MainArtCard(Artwork art, String backgroundImageUrl) {
        super(CardTemplate.MAIN_ART);
        this.art = art;
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public static MainArtCard fromJson(JSONObject jsonObject) throws JSONException {
        MainArtCard mainArtCard = null;
        if (jsonObject != null) {
            Artwork fromJson = Artwork.fromJson(JsonUtils.optJsonObject(jsonObject, "art"));
            // The URL is null when the key is absent or holds JSON null; any other value goes
            // through getString.
            String string = (!jsonObject.has("backgroundImageUrl") || jsonObject.isNull("backgroundImageUrl")) ? null : jsonObject.getString("backgroundImageUrl");
            mainArtCard = new MainArtCard(fromJson, string);
        }
        return mainArtCard;
    }

    public Artwork getArt() {
        return this.art;
    }

    public boolean equals(Object o) {
        // Uses instanceof, so a subclass instance can equal a MainArtCard; the URL must match as
        // well as the art.
        if (o instanceof MainArtCard) {
            return Comparisons.areEqual(((MainArtCard) o).getArt(), getArt())
                    && Comparisons.areEqual(((MainArtCard) o).backgroundImageUrl, this.backgroundImageUrl);
        }
        return false;
    }

    /**
     * Hashes only the artwork, one of the fields equals compares.
     */
    public int hashCode() {
        // Cards that differ only in background URL therefore share a hash; two cards with null art
        // both give 0.
        return getArt() != null ? getArt().hashCode() + 0 : 0;
    }
}
