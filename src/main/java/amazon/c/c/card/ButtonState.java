package amazon.c.c.card;

/**
 * Transport button states.
 */
public enum ButtonState
{
    // @formatter:off
    HIDDEN,
    /**
     * The constant names are the exact strings AudioBookControls accepts from JSON.
     */
    DISABLED,
    ENABLED,
    SELECTED;
    // @formatter:on
}
