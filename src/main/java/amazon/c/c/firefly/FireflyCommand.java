/*
 * Abstract base that passes "Firefly" as CompositeKey's first part, together with a command name
 * and the directive text.
 */
package amazon.c.c.firefly;

import amazon.directive.model.CompositeKey;

public abstract class FireflyCommand extends CompositeKey
{
    public FireflyCommand(final String commandName, final String originalDirective)
    {
        super("Firefly", commandName, originalDirective);
    }
}
