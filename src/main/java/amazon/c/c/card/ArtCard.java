/*
 * Holds the art shown with content: main artwork, provider logo, provider name and display name,
 * and overlay text. fromJson reads each field from a JSON object, building the two Artwork values
 * through Artwork.fromJson. It feeds everything into a Builder whose build call passes the builder
 * itself to the constructor. Creating a card needs a Builder, and Builders come only from
 * Builder.builder() because their constructor is private.
 */
package amazon.c.c.card;

import amazon.c.c.json.JsonUtils;

import static amazon.c.c.json.Comparisons.areEqual;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Art card for the content.
 */

public class ArtCard {
    /**
     * Artwork for the content.
     */
    private Artwork fallbackMainArt;

    /**
     * Artwork of the service provider.
     */
    private Artwork providerLogo;

    /**
     * The name of the service provider.
     */
    private String providerName;

    /**
     * The name of the service provider to display.
     */
    private String providerDisplayName;

    /**
     * The text overlay to display over artwork.
     */
    private String artOverlay;

    /**
     * Copies all five builder fields into the card, so later setter calls on the same builder do
     * not change a card already built.
     */
    public ArtCard(Builder builder) {
        this.fallbackMainArt = builder.fallbackMainArt;
        this.providerLogo = builder.providerLogo;
        this.providerName = builder.providerName;
        this.providerDisplayName = builder.providerDisplayName;
        this.artOverlay = builder.artOverlay;
    }

    /**
     * Returns null for a null object. An art entry with no artType leaves the matching Artwork
     * field null, since Artwork.fromJson returns null in that case.
     */
    public static ArtCard fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        Builder builder = Builder.builder();

        Artwork fallbackMainArt = Artwork.fromJson(JsonUtils.optJsonObject(jsonObject,
                "fallbackMainArt"));
        Artwork providerLogo = Artwork.fromJson(JsonUtils.optJsonObject(jsonObject,
                "providerLogo"));
        String providerName = JsonUtils.optStringOrNull(jsonObject,
                "providerName");
        String artOverlay = JsonUtils.optStringOrNull(jsonObject,
                "artOverlay");
        String providerDisplayName = null;
        // An explicit JSON null for providerDisplayName is never passed to optStringOrNull and
        // leaves the value null.
        if (jsonObject.has("providerDisplayName") && !jsonObject.isNull("providerDisplayName")) {
            providerDisplayName = JsonUtils.optStringOrNull(jsonObject,
                    "providerDisplayName");
        }

        // Setter order does not matter, since each setter only assigns its own field and returns
        // the same builder.
        return builder
                .setFallbackMainArt(fallbackMainArt)
                .setProviderLogo(providerLogo)
                .setProviderName(providerName)
                .setArtOverlay(artOverlay)
                .setProviderDisplayName(providerDisplayName)
                .build();
    }

    /**
     * @return  Artwork for the content.
     */
    public Artwork getFallbackMainArt() {
        return fallbackMainArt;
    }

    /**
     * @return  Artwork of the service provider.
     */
    public Artwork getProviderLogo() {
        return providerLogo;
    }

    /**
     * @return  The name of the service provider.
     */
    public String getProviderName() {
        return providerName;
    }

    /**
     * @return  The text overlay to display over artwork.
     */
    public String getArtOverlay() {
        return artOverlay;
    }

    /**
     * Compares four fields through areEqual; providerDisplayName takes no part, so two cards
     * differing only in display name are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ArtCard) {
            ArtCard other = (ArtCard) obj;
            return areEqual(other.getFallbackMainArt(), getFallbackMainArt())
                    && areEqual(other.getProviderLogo(), getProviderLogo())
                    && areEqual(other.getProviderName(), getProviderName())
                    && areEqual(other.getArtOverlay(), getArtOverlay());
        }

        return false;
    }

    /**
     * Folds the same four fields with multiplier 33, skipping null ones entirely rather than
     * counting them as 0. A card with only providerName "a" hashes to 97 (0 * 33 + 97), and so
     * does one with only artOverlay "a". That is allowed, since those two cards are unequal.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;

        if (getFallbackMainArt() != null) {
            hashCode += getFallbackMainArt().hashCode();
        }

        if (getProviderLogo() != null) {
            hashCode = hashCode * 33 + getProviderLogo().hashCode();
        }

        if (getProviderName() != null) {
            hashCode = hashCode * 33 + getProviderName().hashCode();
        }

        if (getArtOverlay() != null) {
            hashCode = hashCode * 33 + getArtOverlay().hashCode();
        }

        return hashCode;
    }

    /**
     * Mutable collector for ArtCard fields; every setter returns the builder so calls chain. build
     * may be called more than once, each time making a new card from the current values.
     */
    public static class Builder {
        private Artwork fallbackMainArt;
        private Artwork providerLogo;
        private String providerName;
        private String providerDisplayName;
        private String artOverlay;

        /**
         * Private, so builders are obtained only through builder().
         */
        private Builder() {

        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder setFallbackMainArt(Artwork fallbackMainArt) {
            this.fallbackMainArt = fallbackMainArt;
            return this;
        }

        public Builder setProviderName(String providerName) {
            this.providerName = providerName;
            return this;
        }

        public Builder setProviderLogo(Artwork providerLogo) {
            this.providerLogo = providerLogo;
            return this;
        }

        public Builder setProviderDisplayName(String providerDisplayName) {
            this.providerDisplayName = providerDisplayName;
            return this;
        }

        public ArtCard build() {
            return new ArtCard(this);
        }

        public Builder setArtOverlay(String artOverlay) {
            this.artOverlay = artOverlay;
            return this;
        }
    }
}
