/*
 * Abstract base for artwork, holding an art id and its ArtSource type. The static fromJson reads
 * artType, converts it with ArtSource.parse and hands the same JSON object to the factory of the
 * matching subclass. It returns null when there is nothing to build. Equality and hashing use only
 * the id and the type.
 */
package amazon.c.c.card;

import android.text.TextUtils;

import amazon.c.c.json.JsonUtils;

import static amazon.c.c.json.Comparisons.areEqual;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Art representing the content.
 */

public abstract class Artwork {
    private final String artId;

    /**
     * Type of the art.
     */
    private final ArtSource artType;

    public Artwork(String artId, ArtSource artType) {
        this.artId = artId;
        this.artType = artType;
    }

    /**
     * A null object, a missing or empty artType, or a source with no case below all end at the
     * null return.
     */
    public static Artwork fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            String artType = JsonUtils.optStringOrNull(jsonObject, "artType");
            if (!TextUtils.isEmpty(artType)) {
                ArtSource artSource = ArtSource.parse(artType);
                switch (artSource) {
                    case ICON_ART_SOURCE:
                        return IconArt.fromJson(jsonObject);
                    case URL_ART_SOURCE:
                        return UrlArt.fromJson(jsonObject);
                    case BANNER_ART_SOURCE:
                        return BannerArt.fromJsonObject(jsonObject);
                    // Any ArtSource other than the three handled above falls out of the switch to
                    // the final null return.
                    default:
                }

            }
        }

        return null;
    }

    public String getArtId() {
        return artId;
    }

    public ArtSource getArtType() {
        return artType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Artwork) {
            Artwork other = (Artwork) obj;
            return areEqual(other.getArtId(), getArtId())
                    && areEqual(other.getArtType(), getArtType());
        }
        return false;
    }

    /**
     * Starts from the id hash, then multiplies by 33 and adds the type hash when a type is set;
     * with a null id the result is just the type's hash.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        if (getArtId() != null) {
            hashCode += getArtId().hashCode();
        }
        if (getArtType() != null) {
            hashCode = hashCode * 33 + getArtType().hashCode();
        }
        return hashCode;
    }
}
