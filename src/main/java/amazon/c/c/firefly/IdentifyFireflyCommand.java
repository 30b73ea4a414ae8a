/*
 * The "Identify" command under FireflyCommand. fromJson parses nothing and only wraps the text, so
 * it throws no JSONException and passes null straight through.
 */
package amazon.c.c.firefly;

public class IdentifyFireflyCommand extends FireflyCommand
{
    public IdentifyFireflyCommand(final String originalDirective)
    {
        super("Identify", originalDirective);
    }

    public static IdentifyFireflyCommand fromJson(final String originalDirective)
    {
        return new IdentifyFireflyCommand(originalDirective);
    }
}
