package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

/**
 * Manages the presentation of {@link ViewState}s as a single unit for placement within an
 * {@link AnchorLayout}.
 * <p>Contains a view created with the style resource id and a list of {@link ViewState} objects.
 * Internally the presenter does not know how to position itself, but it provides an anchor object
 * via a call to {@link #getAnchorPoint()} which is used to position this presenter's view.</p>
 *
 * @see AnchorLayout.AnchorLayoutParams
 * @see AnchorLayout
 */
public abstract class AbstractViewStatePresenter<VIEW extends View, STATE extends ViewState> {
    /**
     * Null until a subclass's init creates it.
     */
    protected VIEW view;

    protected int styleResId;
    /**
     * Keyed by state id, so each id holds at most one state.
     */
    private SparseArray<STATE> states = new SparseArray<>();
    private Object anchorPoint;

    /**
     * Default constructor for initialization by subclasses.
     */
    protected AbstractViewStatePresenter() {
    }

    /**
     * Obtains a drawable from an attr values.
     *
     * @param context the context to get attr values from
     * @param styleId the style id.
     * @param attrId  the attr id within that style.
     * @return the drawable, or null if none.
     */
    protected static Drawable obtainDrawable(Context context, int styleId, int attrId) {
        TypedArray defaultTypedArray = context.obtainStyledAttributes(
                null, new int[]{attrId}, styleId, 0);
        Drawable drawable = defaultTypedArray.getDrawable(0);
        // Recycled after reading; the result is null when the attr is not set.
        defaultTypedArray.recycle();
        return drawable;
    }

    /**
     * Obtains the layout margins from a style.
     *
     * @param context the context to get attr values from
     * @param styleId the style id.
     * @return the left, top, right and bottom margins, in that order
     */
    protected static int[] obtainMargins(Context context, int styleId) {
        int[] margins = new int[4];
        // The order of this array fixes indices 0 to 3 below.
        int[] attrs = {
                android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom
        };

        TypedArray defaultTypedArray = context.obtainStyledAttributes(
                null, attrs, styleId, 0);
        // try/finally recycles the array even if a read throws. A missing margin reads as 0.
        try {
            margins[0] = defaultTypedArray.getDimensionPixelSize(0, 0); // left
            margins[1] = defaultTypedArray.getDimensionPixelSize(1, 0); // top
            margins[2] = defaultTypedArray.getDimensionPixelSize(2, 0); // right
            margins[3] = defaultTypedArray.getDimensionPixelSize(3, 0); // bottom
        } finally {
            defaultTypedArray.recycle();
        }
        return margins;
    }

    /**
     * Obtains a resource id from an attr values.
     *
     * @param context the context to get attr values from
     * @param styleId the style id.
     * @param attrId  the attr id within that style.
     * @return the resource id, or 0 if none.
     */
    protected static int obtainResourceId(Context context, int styleId, int attrId) {
        TypedArray defaultTypedArray = context.obtainStyledAttributes(
                null, new int[]{attrId}, styleId, 0);
        int result = defaultTypedArray.getResourceId(0, 0);
        defaultTypedArray.recycle();
        return result;
    }

    /**
     * Obtains a color from an attr values.
     *
     * @param context the context to get attr values from
     * @param styleId the style id.
     * @param attrId  the attr id within that style.
     * @return the color.
     */
    protected static int obtainColor(Context context, int styleId, int attrId) {
        TypedArray defaultTypedArray = context.obtainStyledAttributes(
                null, new int[]{attrId}, styleId, 0);
        // An unset color reads as 0.
        int result = defaultTypedArray.getColor(0, 0);
        defaultTypedArray.recycle();
        return result;
    }

    /**
     * Gets the anchor point for this {@link AbstractViewStatePresenter}.
     *
     * @return the anchor object used by the parent layout to decide where to position
     * this presentations view.
     */
    public Object getAnchorPoint() {
        return anchorPoint;
    }

    /**
     * Sets the style resource id.
     *
     * @param styleId resource id for the style.
     */
    protected void setStyleResId(int styleId) {
        styleResId = styleId;
    }

    public void addState(STATE state) {
        // A state whose id is already present replaces the earlier one.
        states.put(state.getStateId(), state);
    }

    public abstract void init(Context context);

    /**
     * Sets the anchor point for this {@link AbstractViewStatePresenter}.
     *
     * @param anchorPoint the anchor object used by the parent layout to decide where to position
     *                    this stateContainer.
     */
    protected void setAnchorPoint(Object anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public STATE getState(int state) {
        // Returns null for an id that has no state.
        return states.get(state, null);
    }

    public SparseArray<STATE> getStates() {
        // Returns the backing array, not a copy; changes to it affect this presenter.
        return states;
    }

    /**
     * Removes a state from those that are managed by the presenter.
     *
     * @param state the state to be removed
     */
    public void removeState(STATE state) {
        // Removes whatever state has the same id, not necessarily this instance.
        states.remove(state.getStateId());
    }

    /**
     * Updates and renders the view that this presenter manages.
     *
     * @param context the context.
     */
    public void updateView(Context context) {
        // Does nothing before init has created the view.
        if (view != null) {
            // Content description of this view should have content description of the
            // state applied to it, whatever the correct logic for that happens to be.
            CharSequence charSequence = buildContentDescription();
            view.setContentDescription(charSequence);
        }
    }

    /**
     * Gets the number of {@link ViewState}s that this presenter is managing.
     *
     * @return the number of states that this presenter holds.
     */
    public int getStateCount() {
        return states.size();
    }

    /**
     * Checks if the presenter contains a state based on the type provided.
     *
     * @param type the type to check for.
     * @return <code>true</code> if the type is managed by the presenter; <code>false</code> if not.
     */
    public boolean hasState(int type) {
        return states.get(type) != null;
    }

    /**
     * Clears any added states from this presenter. Clearing the states is useful so this container
     * can be recycled for use with another collection of states later on.
     */
    public void clearStates() {
        // Goes through removeState one state at a time, so a subclass override of removeState sees
        // every state.
        while (states.size() > 0) {
            removeState(states.valueAt(0));
        }
    }

    /**
     * Gets the view that represents the rendered view for the states added.
     */
    public VIEW getView() {
        return view;
    }

    /**
     * Builds a list of content descriptions from all the states in this collection.
     *
     * @return the content description of the text inside this view based on its {@link ViewState}.
     */
    public CharSequence buildContentDescription() {
        // Descriptions are joined in ascending state-id order. For example, "A", null and "B" give
        // "A, B". The result is "" rather than null when none is present.
        StringBuilder contentDescription = new StringBuilder();
        boolean presentedFirstContentDescription = true;
        CharSequence charSequence;
        int statesLength = states.size();
        for (int i = 0; i < statesLength; i++) {
            ViewState state = states.valueAt(i);
            charSequence = state.getContentDescription();
            if (charSequence == null) {
                Integer resourceId = state.getContentDescriptionResId();
                // The resource fallback is used only when the description is null and a view
                // exists to supply a context.
                if (resourceId != null && view != null) {
                    charSequence = view.getContext().getString(resourceId);
                }
            }

            if (!TextUtils.isEmpty(charSequence)) {
                if (!presentedFirstContentDescription) {
                    contentDescription.append(", ");
                }
                contentDescription.append(charSequence);
                presentedFirstContentDescription = false;
            }
        }

        return contentDescription.toString();
    }

    @Override
    public String toString() {
        return "AbstractViewStatePresenter{"
                + "mStyleResourceId=" + styleResId
                + ", mStatePresentation=" + view
                + ", mStates=" + states
                + ", mAnchorPoint=" + anchorPoint
                + '}';
    }
}
