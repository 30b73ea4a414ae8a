package amazon.c.c.card;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

/**
 * URL art source.
 */
public class UrlArt extends Artwork {
    /**
     * The art content type.
     */
    private final String contentType;

    /**
     * The art URL.
     */
    private final String url;

    /**
     * Creates a new instance.
     *
     * @param altText the alt text
     * @param contentType the content type
     * @param url the art URL
     */
    public UrlArt(String altText, String contentType, String url) {
        // The source is always URL_ART_SOURCE for this type; only the alt text comes from the
        // caller.
        super(altText, ArtSource.URL_ART_SOURCE);
        this.contentType = contentType;
        this.url = url;
    }

    /**
     * Creates a new instance from JSON.
     *
     * @param jsonObject the JSON object
     * @return the new instance, or null if the object is null
     * @throws JSONException if the JSON is invalid
     */
    public static UrlArt fromJsonObject(JSONObject jsonObject) throws JSONException {
        UrlArt result;
        if (jsonObject == null) {
            result = null;
        } else {
            // No field is required. Each key is read on its own and nothing is checked before
            // construction.
            String altText = JsonUtils.optStringOrNull(jsonObject, "altText");
            String contentType = JsonUtils.optStringOrNull(jsonObject, "contentType");
            String url = JsonUtils.optStringOrNull(jsonObject, "url");
            result = new UrlArt(altText, contentType, url);
        }
        return result;
    }

    /**
     * Returns the art content type.
     *
     * @return the art content type
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the art URL.
     *
     * @return the art URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof UrlArt) {
            UrlArt other = (UrlArt)obj;
            // Base Artwork state is compared through super.equals before the two URL fields.
            result = (super.equals(other))
                     && (Comparisons.areEqual(other.getContentType(), getContentType()))
                     && (Comparisons.areEqual(other.getUrl(), getUrl()));
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int prime = 33;
        // Starting from super.hashCode keeps the hash in step with super.equals. Null fields are
        // skipped. With base hash S and content type hash C the result is 33*S + C, and the URL
        // hash then folds in the same way.
        int result = super.hashCode();
        if (getContentType() != null) {
            result = prime*result + getContentType().hashCode();
        }
        if (getUrl() != null) {
            result = prime*result + getUrl().hashCode();
        }
        return result;
    }
}
