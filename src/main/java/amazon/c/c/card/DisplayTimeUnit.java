package amazon.c.c.card;

/**
 * Types of display time units for {@link DisplayTime}.
 */
public enum DisplayTimeUnit
{
    // @formatter:off
    SECOND ("SECOND"),
    MILLISECOND ("MILLISECOND");
    // @formatter:on

    /**
     * Providing API backing string.
     */
    private String unitName;

    /**
     * @param unitName display time unit name
     */
    DisplayTimeUnit(String unitName)
    {
        this.unitName = unitName;
    }

    /**
     * Parses the string and returns a valid enum val.
     * @param stringVal the string to be parsed
     * @return a valid {@link DisplayTimeUnit}val
     * @throws IllegalArgumentException if string value is not parsable
     */
    public static DisplayTimeUnit parse (String stringVal)
    {
        // Exact, case-sensitive match on the constant names. A null input throws
        // NullPointerException from the String switch. The backing strings equal the names, so
        // toString and name() agree.
        switch (stringVal) {
        case "SECOND" :
            return DisplayTimeUnit.SECOND;
        case "MILLISECOND":
            return DisplayTimeUnit.MILLISECOND;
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
        return unitName;
    }
}
