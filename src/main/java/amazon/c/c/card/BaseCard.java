/*
 * Abstract base that stores the card template kind chosen by each subclass.
 */
package amazon.c.c.card;

public abstract class BaseCard {

    /**
     * Card类型.
     */
    private final CardTemplate kind;

    /**
     * @param type 卡片类型.
     */
    protected BaseCard(CardTemplate type) {
        this.kind = type;
    }
}
