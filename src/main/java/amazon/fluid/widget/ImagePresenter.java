/*
 * Builds an ImageView from the presenter's style and copies the style's four margins into whatever
 * anchor object the base class returns. It reloads the image only when the style changes, and
 * attaches at most one click listener gathered from the attached states.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * Presents an image view container.
 */
public class ImagePresenter extends AbstractViewStatePresenter<ImageView, ViewState> {
    private static final String TAG = ImagePresenter.class.getSimpleName();

    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    /**
     * -1 until init; updateView compares it with styleResId to decide whether the image must be
     * reloaded.
     */
    private int lastStyle = -1;

    @Override
    public Object getAnchorPoint() {
        Object anchorPoint = super.getAnchorPoint();
        if (anchorPoint instanceof AnchorLayout.AnchorLayoutParams) {
            ((AnchorLayout.AnchorLayoutParams) anchorPoint).setMargins(marginLeft, marginTop, marginRight, marginBottom);
        } else if (anchorPoint instanceof RowStateContainer.AnchorSpec){
            ((RowStateContainer.AnchorSpec) anchorPoint).layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        }
        return anchorPoint;
    }

    @Override
    public void init(Context context) {
        view = new ImageView(context, null, this.styleResId);

        // The returned array is read as left, top, right, bottom, in that order.
        int[] margins = obtainMargins(context, this.styleResId);

        marginLeft = margins[0];
        marginTop = margins[1];
        marginRight = margins[2];
        marginBottom = margins[3];

        lastStyle = this.styleResId;
    }

    @Override
    public void updateView(Context context) {
        super.updateView(context);

        // init records the style it built the view with, so the first update after it does not
        // reload the image; later style changes do.
        if (lastStyle != this.styleResId) {
            lastStyle = this.styleResId;

            int resId = obtainResourceId(context, this.styleResId, android.R.attr.src);

            this.view.setImageResource(resId);
        }

        View.OnClickListener listener = null;
        final SparseArray<ViewState> viewStates = getStates();

        // SparseArray iterates in ascending key order, so the first non-null listener from the
        // lowest state id wins and later non-null ones are only logged.
        for (int i = 0; i < viewStates.size(); i++) {
            ViewState state = viewStates.valueAt(i);

            if (state instanceof ClickableItem) {
                View.OnClickListener candidate = ((ClickableItem) state).getClickListener();
                // Only support single click listener now
                if (listener != null && candidate != null) {
                    Log.w(TAG, "Multiple listeners found, ignoring: " + candidate);
                    continue;
                }
                if (candidate != null) {
                    listener = candidate;
                }
            }
        }
        this.view.setOnClickListener(listener);
        // setOnClickListener marks the view clickable even when given null, so clickability is
        // cleared explicitly and focus is tied to whether a listener exists.
        if (listener == null) {
            this.view.setClickable(false);
        }
        this.view.setFocusable(listener != null);
    }
}
