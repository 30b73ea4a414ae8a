/*
 * Abstract base that passes "FireflyShopping" to CompositeKey. It extends CompositeKey directly,
 * not FireflyCommand.
 */
package amazon.c.c.firefly;

import amazon.directive.model.CompositeKey;

public abstract class FireflyShoppingCommand extends CompositeKey
{
    public FireflyShoppingCommand(final String commandName, final String originalDirective)
    {
        super("FireflyShopping", commandName, originalDirective);
    }
}
