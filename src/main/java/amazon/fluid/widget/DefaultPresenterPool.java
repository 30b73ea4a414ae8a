/*
 * Chooses a presenter type for each built-in state id and puts the progress and ready-to-use
 * states in one group, so the base pool can reuse a recycled presenter from either key for the
 * other. After any presenter is created, the base pool calls the hook here, which gives each
 * ProgressPresenter its two style attrs.
 */
package amazon.fluid.widget;

import android.content.Context;

import amazon.fluid.R;

/**
 * Presenter pool that creates the default presenters for the built-in states.
 */
abstract class DefaultPresenterPool extends PresenterPool {

    /**
     * Constructs a Presenter pool.
     *
     * @param viewGroups the view states that go together
     */
    public DefaultPresenterPool(ViewGroups viewGroups) {
        super(viewGroups);
        // Grouping these two keys lets getPresenter take a recycled ProgressPresenter from the
        // other key's pool when its own pool is empty.
        viewGroups.addGroup(R.id.f_state_action_progress, R.id.f_state_ready_to_use);
    }

    @Override
    protected void onPresenterCreated(
            Context context, AbstractViewStatePresenter presenter, int key) {
        // Runs the base hook first, then configures the presenter.
        super.onPresenterCreated(context, presenter, key);

        // Presenters from registered classes also pass through here, so only ProgressPresenter
        // instances get the attrs.
        if (presenter instanceof ProgressPresenter) {
            ProgressPresenter progressPresenter = (ProgressPresenter) presenter;
            progressPresenter.setNormalAttr(R.attr.f_progressPresentationStyle);
            progressPresenter.setReadyAttr(R.attr.f_readyToUsePresentationStyle);
        }
    }

    @Override
    protected AbstractViewStatePresenter createPresenter(Context context, int key) {
        AbstractViewStatePresenter presenter = null;

        // Image states come first; text states are picked out by the negated list below. A key in
        // neither list that is not progress, ready-to-use or prime yields null.
        if (key == R.id.f_state_hd
                || key == R.id.f_state_downloaded
                || key == R.id.f_state_selected
                || key == R.id.f_state_cancel
                || key == R.id.f_state_play
                || key == R.id.f_state_alert
                || key == R.id.f_state_retry) {
            presenter = new ImagePresenter();
        } else if (key == R.id.f_state_ready_now) {
            presenter = new ReadyNowPresenter();
        } else if (key != R.id.f_state_count
                && key != R.id.f_state_new
                && key != R.id.f_state_sample
                && key != R.id.f_state_saved
                && key != R.id.f_state_published_date
                && key != R.id.f_state_queued
                && key != R.id.f_state_keep) {
            if (key == R.id.f_state_action_progress
                    || key == R.id.f_state_ready_to_use) {
                presenter = new ProgressPresenter();
            } else if (key == R.id.f_state_prime) {
                presenter = new MarketPresenter();
            }
        } else {
            presenter = new TextStatePresenter();
        }
        return presenter;
    }
}
