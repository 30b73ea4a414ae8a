package amazon.c.c.card;

/**
 * Types of sources.
 */
public enum ArtSource {
    // @formatter:off
    URL_ART_SOURCE("UrlArtSource"),
    ICON_ART_SOURCE("IconArtSource"),
    BANNER_ART_SOURCE("BannerArtSource");
    // @formatter:on

    /**
     * Providing API backing string.
     */
    private String typeName;

    /**
     * @param typeName source name
     */
    ArtSource(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Parses the string and returns a valid enum val.
     *
     * @param stringVal the string to be parsed
     * @return a valid {@link ArtSource}val
     * @throws IllegalArgumentException if string value is not parsable
     */
    public static ArtSource parse(String stringVal) {
        ArtSource result;
        // Exact, case-sensitive match on the backing strings, not the constant names. Each case
        // must mirror a constructor argument, and a null input throws NullPointerException from
        // the String switch.
        switch (stringVal) {
            case "UrlArtSource":
                result = ArtSource.URL_ART_SOURCE;
                break;
            case "IconArtSource":
                result = ArtSource.ICON_ART_SOURCE;
                break;
            case "BannerArtSource":
                result = ArtSource.BANNER_ART_SOURCE;
                break;
            default:
                throw new IllegalArgumentException("Unexpected value: " + stringVal);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Returns the backing string, so parse(s.toString()) gives back s.
        return typeName;
    }
}
