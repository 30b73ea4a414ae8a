package amazon.c.c.card;

/**
 * Card template names.
 * <p>
 * Each value is backed by the template name string. {@link #parse(String)} should be used to
 * convert a string to one of the enum values.
 */
public enum CardTemplate
{
    // @formatter:off
    MAIN_ART ("MainArtTemplate"),
    MUSIC_ALARM ("MusicAlarmTemplate"),
    STANDARD_CARD("StandardCardTemplate"),
    WEATHER_CARD("WeatherCardTemplate"),
    SPORTS_POST_GAME_CARD("SportsPostGameCardTemplate"),
    SPORTS_IN_GAME_CARD("SportsInGameCardTemplate"),
    SPORTS_SCHEDULE_CARD("SportsScheduleCardTemplate");
    // @formatter:on

    /**
     * Providing API backing string.
     */
    private String templateName;

    /**
     * @param templateName template name
     */
    CardTemplate(String templateName)
    {
        this.templateName = templateName;
    }

    /**
     * Parse the given string into a type.
     *
     * @param stringValue supposed backing string of an enum value
     *
     * @return tries to find a value by given backing string, or throws a runtime exception if not found
     */
    public static CardTemplate parse(String stringValue)
    {
        // Matching is exact and case-sensitive against the backing strings above. Each case must
        // mirror its constant's constructor argument, so a new template needs both. A null input
        // throws NullPointerException from the String switch, not IllegalArgumentException.
        CardTemplate result;
        switch (stringValue) {
            case "MainArtTemplate":
                result = CardTemplate.MAIN_ART;
                break;
            case "MusicAlarmTemplate":
                result = CardTemplate.MUSIC_ALARM;
                break;
            case "StandardCardTemplate":
                result = CardTemplate.STANDARD_CARD;
                break;
            case "WeatherCardTemplate":
                result = CardTemplate.WEATHER_CARD;
                break;
            case "SportsPostGameCardTemplate":
                result = CardTemplate.SPORTS_POST_GAME_CARD;
                break;
            case "SportsInGameCardTemplate":
                result = CardTemplate.SPORTS_IN_GAME_CARD;
                break;
            case "SportsScheduleCardTemplate":
                result = CardTemplate.SPORTS_SCHEDULE_CARD;
                break;
            default:
                throw new IllegalArgumentException("Unexpected value: " + stringValue);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // Returns the backing string rather than the constant name, so parse(t.toString()) gives
        // back t for every constant.
        return templateName;
    }
}
