/*
 * Base for the equalizer commands. It passes "EqualizerController" as CompositeKey's first part,
 * together with the subclass's command name and raw JSON.
 */
package amazon.c.c.equalizer;

import amazon.directive.model.CompositeKey;

public class EqualizerCommand extends CompositeKey
{
    public EqualizerCommand(final String representedInterface, final String originalJson)
    {
        super("EqualizerController", representedInterface, originalJson);
    }
}
