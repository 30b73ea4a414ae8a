/*
 * Maps view-state ids to the presenter type that renders them and to a theme style attribute used
 * to style it, on top of DefaultPresenterPool. The constructor registers two groups of state ids
 * with ViewGroups. createPresenter chooses a presenter class per id. onPresenterCreated then sets
 * per-type style attributes, obtains a style from getPoolSize (which here returns a style
 * attribute for a state) and builds the presenter's anchor params from that style.
 */
package amazon.fluid.widget;

import amazon.fluid.R;
import android.content.Context;
import android.util.Log;

/**
 * The default presenter pool for the view states
 *
 */
class StatePresenter extends DefaultPresenterPool {

	/**
	 * Log tag used when no style is found for a state.
	 */
	private static final String TAG = StatePresenter.class.getName();

	public StatePresenter(ViewGroups groups) {
		super(groups);
		// The first group is the sash states and the second the immersion states, the same ids
		// that share a presenter class and a style below.
		groups.addGroup(R.id.f_state_sample, R.id.f_state_saved, R.id.f_state_new, R.id.f_state_queued,
				R.id.f_state_keep);
		groups.addGroup(R.id.f_state_readable, R.id.f_state_audible, R.id.f_state_content_progress);
	}

	@Override
	public int getPoolSize(int stateId) {
		// A nonzero value from the superclass wins; these defaults apply only when it returns 0.
		int defaultValue = super.getPoolSize(stateId);
		// default styles
		if (defaultValue == 0) {
			// Each branch maps an id to a theme attribute. For example, f_state_new falls in the
			// sash branch and yields f_sashPresentationStyle.
			if (stateId == R.id.f_state_hd) {
				defaultValue = R.attr.f_hdPresentationStyle;
			} else if (stateId == R.id.f_state_prime) {
				defaultValue = R.attr.f_primePresentationStyle;
			} else if (stateId == R.id.f_state_selected) {
				defaultValue = R.attr.f_selectedPresentationStyle;

			} else if (stateId == R.id.f_state_sample || stateId == R.id.f_state_saved || stateId == R.id.f_state_new
					|| stateId == R.id.f_state_queued || stateId == R.id.f_state_keep) {
				defaultValue = R.attr.f_sashPresentationStyle;
			} else if (stateId == R.id.f_state_content_progress || stateId == R.id.f_state_readable
					|| stateId == R.id.f_state_audible) {
				defaultValue = R.attr.f_immersionPresentationStyle;
			} else if (stateId == R.id.f_state_cancel) {
				defaultValue = R.attr.f_cancelPresentationStyle;
			} else if (stateId == R.id.f_state_play) {
				defaultValue = R.attr.f_playPresentationStyle;
			} else if (stateId == R.id.f_state_alert) {
				defaultValue = R.attr.f_alertPresentationStyle;
			} else if (stateId == R.id.f_state_retry) {
				defaultValue = R.attr.f_retryPresentationStyle;
			} else if (stateId == R.id.f_state_count) {
				defaultValue = R.attr.f_countPresentationStyle;
			} else if (stateId == R.id.f_state_action_progress || stateId == R.id.f_state_ready_to_use) {
				defaultValue = R.attr.f_progressPresentationStyle;
			} else if (stateId == R.id.f_state_downloaded) {
				defaultValue = R.attr.f_downloadedPresentationStyle;
			} else if (stateId == R.id.f_state_ready_now) {
				defaultValue = R.attr.f_readyNowPresentationStyle;
			} else if (stateId == R.id.f_state_published_date) {
				defaultValue = R.attr.f_publishedDatePresentationStyle;
			}
		}
		// Ids with no branch keep 0, meaning no style.
		return defaultValue;
	}

	@Override
	protected void onPresenterCreated(Context context, AbstractViewStatePresenter presenter, int stateId) {
		// The superclass runs first, so the type-specific settings and the anchor below are
		// applied after its setup.
		super.onPresenterCreated(context, presenter, stateId);
		// set some default styles for a specific presenter type
		if (presenter instanceof ProgressPresenter) {
			ProgressPresenter progress = (ProgressPresenter) presenter;
			// A progress presenter gets a style for its normal look and a style for its
			// ready-to-use look.
			progress.setNormalAttr(R.attr.f_progressPresentationStyle);
			progress.setReadyAttr(R.attr.f_readyToUsePresentationStyle);
		} else if (presenter instanceof TextPresenter) {
			TextPresenter text = (TextPresenter) presenter;
			// immersion tiles
			text.setAudibleAttr(R.attr.f_audiblePresentationStyle);
			text.setReadableAttr(R.attr.f_readablePresentationStyle);
			text.setContentAttr(R.attr.f_contentProgressPresentationStyle);
		} else if (presenter instanceof ContainerLabelView) {
			ContainerLabelView label = (ContainerLabelView) presenter;
			// sash tile
			label.setDefStyle(R.attr.f_sashTextPresentationStyle);
		}
		// look for a style resource id associated with this view state
		int styleResId = getPoolSize(stateId);
		presenter.setStyleResId(styleResId);
		// A missing style is only logged; the presenter is still set up with style 0.
		if (styleResId == 0) {
			Log.w(TAG, "Style was not found for stateid: " + stateId);
		}
		// With null attrs, size, margins and alignment come only from the resolved style. With
		// style 0 the result is WRAP_CONTENT, zero margins, and LEFT and TOP.
		presenter.setAnchorPoint(new AnchorLayout.AnchorLayoutParams(context, null, styleResId));
	}

	@Override
	protected AbstractViewStatePresenter createPresenter(Context c, int stateId) {
		// Ids grouped in one branch share a presenter class; for example, count and published-date
		// both get a TextStatePresenter.
		if (stateId == R.id.f_state_prime) {
			return new MarketPresenter();
		} else if (stateId == R.id.f_state_hd || stateId == R.id.f_state_selected || stateId == R.id.f_state_downloaded
				|| stateId == R.id.f_state_cancel || stateId == R.id.f_state_play || stateId == R.id.f_state_alert
				|| stateId == R.id.f_state_retry) {
			return new ImagePresenter();
		} else if (stateId == R.id.f_state_ready_now) {
			return new ReadyNowPresenter();
		} else if (stateId == R.id.f_state_sample || stateId == R.id.f_state_saved || stateId == R.id.f_state_new
				|| stateId == R.id.f_state_queued || stateId == R.id.f_state_keep) {
			return new ContainerLabelView();
		} else if (stateId == R.id.f_state_readable || stateId == R.id.f_state_audible
				|| stateId == R.id.f_state_content_progress) {
			return new TextPresenter();
		} else if (stateId == R.id.f_state_count || stateId == R.id.f_state_published_date) {
			return new TextStatePresenter();
		} else if (stateId == R.id.f_state_action_progress || stateId == R.id.f_state_ready_to_use) {
			return new ProgressPresenter();
		}
		// Any id not listed here is left to the superclass.
		return super.createPresenter(c, stateId);
	}

}
