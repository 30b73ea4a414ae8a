package amazon.c.c.card;

/**
 * Transport layout names.
 * <p>
 * Each value is backed by the layout name string. {@link #parse(String)} should be used to
 * convert a string to one of the enum values.
 */
public enum TransportLayout
{
    // @formatter:off
    MUSIC ("MusicTransportLayout"),
    MUSIC_ALARM ("MusicAlarmTransportLayout"),
    MUSIC_STATION ("MusicStationTransportLayout"),
    AUDIO_BOOK ("AudioBookTransportLayout"),
    SPORTS ("SportsTransportLayout"),
    KINDLE_BOOK ("KindleBookTransportLayout");
    // @formatter:on

    /**
     * Providing API backing string.
     */
    private String layoutName;

    /**
     * @param layoutName transport layout name
     */
    TransportLayout(String layoutName)
    {
        this.layoutName = layoutName;
    }

    /**
     * Parses the string and returns a valid enum val.
     * @param stringVal the string to be parsed
     * @return a valid {@link TransportLayout}val
     * @throws IllegalArgumentException if string value is not parsable
     */
    public static TransportLayout parse (String stringVal)
    {
        // Exact, case-sensitive match on the backing strings, not the constant names. Each case
        // must mirror a constructor argument above, so adding a layout needs both. A null input
        // throws NullPointerException from the String switch.
        switch (stringVal) {
        case "MusicTransportLayout" :
            return TransportLayout.MUSIC;
        case "MusicAlarmTransportLayout":
            return TransportLayout.MUSIC_ALARM;
        case "MusicStationTransportLayout":
            return TransportLayout.MUSIC_STATION;
        case "AudioBookTransportLayout":
            return TransportLayout.AUDIO_BOOK;
        case "SportsTransportLayout":
            return TransportLayout.SPORTS;
        case "KindleBookTransportLayout":
            return TransportLayout.KINDLE_BOOK;
        default:
            throw new IllegalArgumentException("Unexpected value: " + stringVal);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // Returns the backing string, so parse(l.toString()) gives back every constant.
        return layoutName;
    }
}
