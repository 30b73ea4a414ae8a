package amazon.c.c.card;

import amazon.directive.model.CompositeKey;

/**
 * Composite key exception for card renderers.
 */
public class CardRendererException extends CompositeKey
{
    /**
     * Creates a new instance.
     *
     * @param message the error message
     * @param subKey the kind of exception
     */
    public CardRendererException(String message, String subKey)
    {
        // Every instance carries the fixed key "CardRenderer"; callers supply only the message and
        // sub key.
        super("CardRenderer", message, subKey);
    }
}
