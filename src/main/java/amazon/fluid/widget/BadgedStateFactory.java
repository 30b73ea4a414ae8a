/*
 * Chooses, for each badge state id, the presenter class that shows it and the theme style
 * attribute that configures it, then sizes and anchors each presenter from that style.
 * createPresenter maps a state id to a presenter type and defers to the parent pool for ids it
 * does not list. onPresenterCreated looks the style up through getPoolSize, reads width, height
 * and anchor region from it, and hands the presenter a centred LinearLayout anchor spec.
 */
package amazon.fluid.widget;

import amazon.fluid.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

class BadgedStateFactory extends DefaultPresenterPool {

	public BadgedStateFactory(ViewGroups groups) {
		super(groups);
	}
	
	@Override
	public int getPoolSize(int stateId) {
		// A non-zero result from the parent wins; only when it returns 0 is the state id mapped to
		// a theme attribute here, and ids not listed still yield 0. Several ids share one
		// attribute: sample, new, saved, keep and queued all use the sash style, and ready-to-use
		// and action progress both use the progress style.
		int patternStyleId = super.getPoolSize(stateId);
		if (patternStyleId == 0){
			if (stateId == R.id.f_state_downloaded) {
				patternStyleId = R.attr.f_downloadedPresentationStyle;
			} else 	if (stateId == R.id.f_state_ready_now) {
				patternStyleId = R.attr.f_readyNowPresentationStyle;
			} else 	if (stateId == R.id.f_state_alert) {
				patternStyleId = R.attr.f_alertPresentationStyle;
			} else 	if (stateId == R.id.f_state_retry) {
				patternStyleId = R.attr.f_retryPresentationStyle;
			} else 	if (stateId == R.id.f_state_cancel) {
				patternStyleId = R.attr.f_cancelPresentationStyle;
			} else 	if (stateId == R.id.f_state_count) {
				patternStyleId = R.attr.f_countPresentationStyle;
			} else 	if (stateId == R.id.f_state_published_date) {
				patternStyleId = R.attr.f_publishedDatePresentationStyle;
			} else 	if (stateId == R.id.f_state_selected) {
				patternStyleId = R.attr.f_selectedPresentationStyle;
			} else if (stateId == R.id.f_state_play){
				patternStyleId = R.attr.f_playPresentationStyle;
			} else if (stateId == R.id.f_state_prime){
				patternStyleId = R.attr.f_primePresentationStyle;
			} else if (stateId == R.id.f_state_hd){
				patternStyleId = R.attr.f_hdPresentationStyle;
			} else if (stateId == R.id.f_state_readable){
				patternStyleId = R.attr.f_readablePresentationStyle;
			} else if (stateId == R.id.f_state_audible){
				patternStyleId = R.attr.f_audiblePresentationStyle;
			} else if (stateId == R.id.f_state_sample	|| stateId == R.id.f_state_new || stateId == R.id.f_state_saved || stateId == R.id.f_state_keep || stateId == R.id.f_state_queued){
				patternStyleId = R.attr.f_sashPresentationStyle;
			} else if (stateId == R.id.f_state_ready_to_use) {
				patternStyleId = R.attr.f_progressPresentationStyle;
			} else if (stateId == R.id.f_state_action_progress) {
				patternStyleId = R.attr.f_progressPresentationStyle;
			} else if (stateId == R.id.f_state_content_progress) {
				patternStyleId = R.attr.f_contentProgressPresentationStyle;
			}

		}
		return patternStyleId;
	}
	private static final String logTag = BadgedStateFactory.class.getName();
	
	
	@Override
	protected void onPresenterCreated(Context context, AbstractViewStatePresenter presenter, int stateId) {
		super.onPresenterCreated(context, presenter, stateId);
		// Progress presenters are also given the normal and ready-to-use style attributes, in
		// addition to the single style set below.
		if (presenter instanceof ProgressPresenter){
			ProgressPresenter progressPresenter = (ProgressPresenter)presenter;
			progressPresenter.setNormalAttr(R.attr.f_progressPresentationStyle);
			progressPresenter.setReadyAttr(R.attr.f_readyToUsePresentationStyle);
		}
		int styleId = getPoolSize(stateId);
		presenter.setStyleResId(styleId);
		// A 0 style is stored as is; it only triggers a warning, and the attributes read below
		// then fall back to their defaults.
		if (styleId == 0)
			Log.w(logTag, "Style was not found for stateid: " +stateId);
		// The style id is passed as the default style attribute, so values come from whatever
		// style the current theme assigns to that attribute.
		TypedArray style = context.obtainStyledAttributes(null, R.styleable.f_BadgedRowPresentation, styleId, 0);
		final int gravity = Gravity.CENTER;
		final int w = ViewGroup.LayoutParams.WRAP_CONTENT;
		final int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		final int width = style.getLayoutDimension(R.styleable.f_BadgedRowPresentation_android_layout_width, w);
		final int height = style.getLayoutDimension(R.styleable.f_BadgedRowPresentation_android_layout_height, h);
		
		// The anchor region is an ordinal into the ContainerSlot values; when absent, 0 selects
		// the first slot, and a stored value must lie within the enum's range.
		final int anchorIndex = style.getInt(R.styleable.f_BadgedRowPresentation_f_layout_anchorRegion, 0);
		final RowStateContainer.ContainerSlot slot = RowStateContainer.ContainerSlot.values()[anchorIndex];
		// All reads are taken into locals first, because the typed array must not be used after
		// recycle.
		style.recycle();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.gravity = gravity;

		
		presenter.setAnchorPoint(new RowStateContainer.AnchorSpec(slot, params));
		
	}

	@Override
	protected AbstractViewStatePresenter createPresenter(Context context, int stateId) {
		AbstractViewStatePresenter presenter;
		// Ready-now gets an EmptyPresenter, the sash states share the text presenter with count,
		// published date and content progress, and any id not matched here comes from the parent
		// pool.
		if (stateId == R.id.f_state_prime){
			presenter= new MarketPresenter();		
		} else 	if (stateId == R.id.f_state_hd || stateId == R.id.f_state_readable || stateId == R.id.f_state_audible || stateId == R.id.f_state_downloaded || stateId == R.id.f_state_selected
				|| stateId == R.id.f_state_cancel || stateId == R.id.f_state_play || stateId == R.id.f_state_alert || stateId == R.id.f_state_retry) {
			presenter = new ImagePresenter();
		} else 	if (stateId == R.id.f_state_ready_now) {
			presenter = new EmptyPresenter();
		} else 	if (stateId == R.id.f_state_count || stateId == R.id.f_state_content_progress 
				 || stateId == R.id.f_state_new || stateId == R.id.f_state_sample 
				 || stateId == R.id.f_state_saved || stateId == R.id.f_state_published_date 
				 || stateId == R.id.f_state_queued || stateId == R.id.f_state_keep) {
			presenter = new TextStatePresenter();
		}  else if (stateId == R.id.f_state_action_progress || stateId == R.id.f_state_ready_to_use) {
			presenter = new ProgressPresenter();
		} else {
			presenter = super.createPresenter(context, stateId);
		}
		
		return presenter;
	}

}
