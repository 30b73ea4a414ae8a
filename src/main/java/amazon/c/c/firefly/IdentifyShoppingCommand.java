/*
 * The "Identify" command under FireflyShoppingCommand. fromJson only wraps the given text without
 * parsing it, so malformed or null text is not rejected here.
 */
package amazon.c.c.firefly;

public class IdentifyShoppingCommand extends FireflyShoppingCommand
{
    public IdentifyShoppingCommand(final String originalDirective)
    {
        super("Identify", originalDirective);
    }

    public static IdentifyShoppingCommand fromJson(final String originalDirective)
    {
        return new IdentifyShoppingCommand(originalDirective);
    }
}
