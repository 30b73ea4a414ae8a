/*
 * Overlays a progress bar along the bottom of a full-size frame, driven by a content progress
 * badge and an optional ready-to-use state. init builds the frame and bar and reads the scrim
 * color; updateView picks the bar's drawable and the frame's background from the states, then
 * builds the spoken text that buildContentDescription returns. The normal and ready drawables are
 * read from attribute ids given through setNormalAttr and setReadyAttr, which must be set before
 * the first update that loads them.
 */
package amazon.fluid.widget;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/*
 * Presents an action progress indicator state on the parent view.
 */
class ProgressPresenter extends AbstractViewStatePresenter<FrameLayout, ViewState> {
    private static final String TAG = ProgressPresenter.class.getName();

    private int scrimColor;

    private ProgressBar progressBar;
    
    /**
     * Cleared at the start of each update so utterances from earlier states do not pile up.
     */
    private List<String> utterances = new ArrayList<>();

    /**
     * Each is loaded on first use and then cached, so changing its attribute id afterwards has no
     * effect.
     */
    private Drawable readyDrawable;
    private Drawable normalDrawable;

    private String contentDescription = "";

    private Resources resources;
    private int normalAttr;
    private int readyAttr;

    @Override
    public Object getAnchorPoint() {
        Object anchorPoint = super.getAnchorPoint();
        // -1 is MATCH_PARENT, so the overlay fills the anchored host in both directions.
        if (anchorPoint instanceof AnchorLayout.AnchorLayoutParams) {
            ((AnchorLayout.AnchorLayoutParams) anchorPoint).height = -1;
            ((AnchorLayout.AnchorLayoutParams) anchorPoint).width = -1;
        }
        return anchorPoint;
    }

    @Override
    public void init(Context context) {
        view = new FrameLayout(context);

        this.scrimColor = obtainColor(context, this.styleResId, R.attr.f_scrim_color);

        this.progressBar = new ProgressBar(context, null, this.styleResId);
        // Bottom gravity with wrap height pins the bar to the lower edge while the frame itself
        // covers the whole host.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM);
        view.addView(this.progressBar, layoutParams);

        resources = context.getResources();
    }

    @Override
    public void updateView(Context context) {
        utterances.clear();
        ProgressBadge progressBadge = (ProgressBadge) getState(R.id.f_state_action_progress);
        ViewState readyToUseState = getState(R.id.f_state_ready_to_use);

        // Without a progress badge the overlay is hidden and the base update is skipped, so
        // contentDescription keeps its previous value.
        if (progressBadge == null) {
            if (readyToUseState == null) {
                Log.e(TAG, "Cannot update a presenter with no badges.");
            } else {
                Log.w(TAG, "You cannot use ready to use without content progress.");
            }
            this.view.setVisibility(View.GONE);
        } else {
            this.view.setVisibility(View.VISIBLE);
            // The ready state drops the scrim for a transparent background and puts its utterance
            // first.
            if (readyToUseState != null) {
                if (readyDrawable == null) {
                    this.readyDrawable = obtainDrawable(context, this.readyAttr, android.R.attr.progressDrawable);
                }
                this.progressBar.setProgressDrawable(readyDrawable);
                utterances.add(resources.getString(R.string.f_ready_to_use_state_utterance));
                this.view.setBackgroundResource(android.R.color.transparent);
            } else {
                if (normalDrawable == null) {
                    this.normalDrawable = obtainDrawable(context, this.normalAttr, android.R.attr.progressDrawable);
                }
                this.progressBar.setProgressDrawable(this.normalDrawable);
                this.view.setBackgroundColor(scrimColor);
            }
            this.progressBar.setMax(progressBadge.getMax());
            this.progressBar.setProgress(progressBadge.getProgress());
            // Example: a ready state with progress 50 of 100 joins the ready utterance and "50%"
            // with a comma.
            utterances.add(progressBadge.getProgressText() + "%");
            contentDescription = TextUtils.join(", ", utterances);
            super.updateView(context);
        }
    }

    void setNormalAttr(int normalAttr) {
        this.normalAttr = normalAttr;
    }

    void setReadyAttr(int readyAttr) {
        this.readyAttr = readyAttr;
    }

    @Override
    public CharSequence buildContentDescription() {
        return contentDescription;
    }
}
