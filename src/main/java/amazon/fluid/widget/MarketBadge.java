/*
 * Holds a market choice that presenters read through getMarket.
 */
package amazon.fluid.widget;

public class MarketBadge extends ViewState implements Markets{
    private Market market;

    public Market getMarket() {
        return market;
    }
}
