/*
 * Shows a centred text label inside a frame for the first state the presenter holds, choosing the
 * string for the new, sample, saved, queued and keep states. init builds the view and keeps the
 * label and the resources, so it must run before updateView, which reads both.
 */
package amazon.fluid.widget;

import amazon.fluid.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

class ContainerLabelView extends AbstractViewStatePresenter<FrameLayout, ViewState> {

	private int defStyle;

	@Override
	public void init(Context context) {
		
		view = new FrameLayout(context, null, styleResId);
		label = new TextView(context, null, defStyle);
		
		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
		view.addView(label, lp);
		resources = context.getResources();
		
	}
	
	private TextView label;

	@Override
	public void updateView(Context parent) {
		super.updateView(parent);
		
		if (getStateCount() > 0){
			final int activeState = getStates().valueAt(0).getStateId();
			String stateName = null;
			if (activeState == R.id.f_state_new){
				stateName = resources.getString(R.string.f_state_container_new);
			} else 	if (activeState == R.id.f_state_sample){
				stateName = resources.getString(R.string.f_state_container_sample);
			} else 	if (activeState == R.id.f_state_saved){
				stateName = resources.getString(R.string.f_state_container_saved);
			} else 	if (activeState == R.id.f_state_queued){
				stateName = resources.getString(R.string.f_state_container_queued);
			} else 	if (activeState == R.id.f_state_keep){
				stateName = resources.getString(R.string.f_state_container_keep);
			}
			// Any other first state yields null, which clears the label; with no states the
			// previous text stays.
			label.setText(stateName);
		}
	}
	private Resources resources;
	/**
	 * Used as the TextView's default style attribute in init, so it must be set before init to
	 * take effect.
	 */
	void setDefStyle(int defStyle) {
		this.defStyle = defStyle;
	}
}
