/*
 * Shows a market-specific badge image resolved from the style, swaps it when the first attached
 * badge's market changes, and speaks a market-specific utterance.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class MarketPresenter extends AbstractViewStatePresenter<ImageView, MarketBadge> {
    /**
     * Starts at DEFAULT so init shows the default drawable and updateView redraws only on a real
     * change.
     */
    private Markets.Market market = Markets.Market.DEFAULT;
    private Resources resources;

    private Drawable getMarketDrawable(Context context, Markets.Market market) {
        // The market's attribute id is looked up in the presenter's style to find the drawable.
        return obtainDrawable(context, this.styleResId, market.getStringResId());
    }

    @Override
    public void init(Context context) {
        view = new ImageView(context, null, this.styleResId);
        view.setImageDrawable(getMarketDrawable(context, market));
        this.resources = context.getResources();
    }

    @Override
    public void updateView(Context context) {
        // Only the state at index 0 is used; with no states, the market falls back to DEFAULT.
        MarketBadge marketBadge = getStateCount() > 0 ? getStates().valueAt(0) : null;

        Markets.Market newMarket = marketBadge != null ? marketBadge.getMarket() : Markets.Market.DEFAULT;
        if (market != newMarket) {
            market = newMarket;
            view.setImageDrawable(getMarketDrawable(context, market));
        }

        super.updateView(context);
    }

    @Override
    public CharSequence buildContentDescription() {
        String marketName;
        // JAPAN shares the DEFAULT utterance; resources is set in init, so this needs init to have
        // run first.
        switch (market) {
            case SPAIN:
                marketName = resources.getString(R.string.f_prime_es_state_utterance);
                break;
            case FRANCE:
                marketName = resources.getString(R.string.f_prime_fr_state_utterance);
                break;
            case DEFAULT:
            case JAPAN:
            default:
                marketName = resources.getString(R.string.f_prime_state_utterance);
        }
        return marketName;
    }
}
