package amazon.c.c.card;

/**
 * The mode to render cards.
 */
public enum RenderMode
{
    /**
     * Default rendering mode.
     */
    DEFAULT,

    /**
     * Forced rendering mode.
     */
    FORCE;

    /**
     * Converts a string value to enum.
     * <p>
     * Note that this is a case-insensitive conversion.
     *
     * @param value the string value
     * @return the matching value, or null if no match
     */
    public static RenderMode parse(String value)
    {
        RenderMode result = null;
        // Compares constant names ignoring case. A null or unknown input gives null rather than an
        // exception.
        for (RenderMode v : values()) {
            if (v.name().equalsIgnoreCase(value)) {
                result = v;
                break;
            }
        }
        return result;
    }
}
