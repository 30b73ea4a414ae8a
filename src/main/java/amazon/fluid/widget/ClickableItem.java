package amazon.fluid.widget;

import android.view.View;

/** The base {@link ViewState} for a clickable view */
public class ClickableItem extends ViewState {

	private View.OnClickListener clickListener;

	/** Returns the callback for the click events */
	public View.OnClickListener getClickListener() {
		// Returns null unless a listener has been set; check before dispatching clicks.
		return this.clickListener;
	}

}
