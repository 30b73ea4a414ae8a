package amazon.fluid.widget;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import amazon.fluid.R;

/**
 * Manages the presentation of one or more {@link TextState} containers for display within
 * {@link RowStateContainer}.
 *
 * @see RowStateContainer
 * @see amazon.fluid.widget.TextState
 *
 */
class TextStatePresenter extends AbstractViewStatePresenter<TextView, ViewState> {

    private Resources resources;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    /**
     * Returns the anchor object for this presenter, with the margins of the style applied to it.
     */
    @Override
    public Object getAnchorPoint() {
        // The style margins are written into whichever known anchor type is present. This changes
        // the shared anchor object on every call. Other anchor types, and null, are returned
        // unchanged.
        Object anchorPoint = super.getAnchorPoint();
        if (anchorPoint instanceof AnchorLayout.AnchorLayoutParams) {
            ((AnchorLayout.AnchorLayoutParams) anchorPoint).setMargins(
                    marginLeft, marginTop, marginRight, marginBottom);
        } else if (anchorPoint instanceof RowStateContainer.AnchorSpec) {
            ((RowStateContainer.AnchorSpec) anchorPoint).layoutParams.setMargins(
                    marginLeft, marginTop, marginRight, marginBottom);
        }
        return anchorPoint;
    }

    /**
     * Initialize this presenter.
     */
    @Override
    public void init(Context context) {
        view = new TextView(context, null, styleResId);

        // Save the resources.
        resources = context.getResources();

        // Save the margins for positioning this view.
        int[] margins = obtainMargins(context, styleResId);
        // The indices follow the left, top, right, bottom order of obtainMargins.
        marginLeft = margins[0];
        marginTop = margins[1];
        marginRight = margins[2];
        marginBottom = margins[3];
    }

    /**
     * Updates the view of this presenter with the values from the first added {@link ViewState}.
     */
    @Override
    public void updateView(Context context) {
        // Check if we have state to render.
        if (getStateCount() > 0) {
            // Get the first state that was added.
            ViewState stateContainer = getStates().valueAt(0);
            // Set any content description from the state, even if there is no CharSequence.
            view.setContentDescription(stateContainer.getContentDescription());
            // Check if we have a state container that we can get text from.
            if (stateContainer instanceof TextState) {
                // Only one state is rendered: valueAt(0) of a SparseArray is the state with the
                // smallest id, which is not necessarily the first one added.
                TextState textContainer = (TextState) stateContainer;
                // Set the text for this view.
                view.setText(textContainer.getText());
                // Get the content description to see if we need to override the
                // default string.
                String charSequence = (String) stateContainer.getContentDescription();
                if (charSequence != null) {
                    // Set the content description if the state container provided one.
                    view.setContentDescription(charSequence);
                }
            } else if (stateContainer instanceof ProgressBadge) {
                // The progress text is followed by the f_state_container_percent_sign string, with
                // no separator.
                ProgressBadge progressContainer = (ProgressBadge) stateContainer;
                // Add a percentage to the text.
                view.setText(progressContainer.getProgressText() +
                        resources.getString(R.string.f_state_container_percent_sign));
            } else {
                // Get the type from the state and set the string accordingly
                String textToSet = null;
                // An id outside this list leaves textToSet null, which clears any previous text.
                int type = stateContainer.getStateId();
                if (type == R.id.f_state_new) {
                    textToSet = resources.getString(R.string.f_state_container_new);
                } else if (type == R.id.f_state_sample) {
                    textToSet = resources.getString(R.string.f_state_container_sample);
                } else if (type == R.id.f_state_saved) {
                    textToSet = resources.getString(R.string.f_state_container_saved);
                } else if (type == R.id.f_state_queued) {
                    textToSet = resources.getString(R.string.f_state_container_queued);
                } else if (type == R.id.f_state_keep) {
                    textToSet = resources.getString(R.string.f_state_container_keep);
                }

                // null if no text is known for this type
                view.setText(textToSet);
            }
        } else {
            // No states, set no content description.
            view.setContentDescription(null);
        }
        // Let the super class update this view too.
        super.updateView(context);
    }

    /**
     * Builds the content description of this view.
     *
     * @return the content description of this view, or its text if it has none.
     */
    @Override
    public CharSequence buildContentDescription() {
        // Only null falls back to the text; an empty description is kept. super.updateView calls
        // this method after the text is set, so the fallback sees the current text.
        CharSequence charSequence = view.getContentDescription();
        if (charSequence == null) {
            charSequence = view.getText();
        }
        return charSequence;
    }
}
