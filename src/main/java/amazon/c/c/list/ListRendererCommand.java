/*
 * Base for the list renderer directives. It passes "ListRenderer" as CompositeKey's first part,
 * along with the subclass's name and raw JSON.
 */
package amazon.c.c.list;

import amazon.directive.model.CompositeKey;

public class ListRendererCommand extends CompositeKey
{
    public ListRendererCommand(final String representedInterface, final String originalJson)
    {
        super("ListRenderer", representedInterface, originalJson);
    }
}
