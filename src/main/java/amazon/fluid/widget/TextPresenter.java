/*
 * Renders reading-related badges on a TextView: a content progress percentage and a readable or
 * audible marker, with a separate background for each combination. init resolves five background
 * resource ids from the attribute ids given through setReadableAttr, setAudibleAttr and
 * setContentAttr, so those setters must run before init. updateView chooses the text, background
 * and utterances from the present states and joins the utterances into the description returned by
 * buildContentDescription.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class TextPresenter extends AbstractViewStatePresenter<TextView, ViewState> {

    /**
     * Each stays -1 until init resolves it from the style attributes.
     */
    private int readableBackground = -1;
    private int audibleBackground = -1;
    private int readableContentBackground = -1;
    private int audibleContentBackground = -1;
    private int contentBackground = -1;
    private int audibleAttr = -1;
    private int readableAttr = -1;
    private int contentAttr = -1;

    private List<String> utterances = new ArrayList<>();

    private String contentDescription = "";

    private Resources resources;

    @Override
    public void init(Context context) {
        view = new TextView(context, null, this.styleResId);

        this.readableBackground = obtainResourceId(context, readableAttr, android.R.attr.src);
        this.audibleBackground = obtainResourceId(context, audibleAttr, android.R.attr.src);
        // One content attribute supplies three backgrounds: paired with readable, with audible, or
        // with neither.
        this.readableContentBackground = obtainResourceId(context, contentAttr, R.attr.f_readableAndContentProgressDrawable);
        this.audibleContentBackground = obtainResourceId(context, contentAttr, R.attr.f_audibleAndContentProgressDrawable);
        this.contentBackground = obtainResourceId(context, contentAttr, R.attr.f_contentProgressDrawable);

        this.resources = context.getResources();
    }

    @Override
    public void updateView(Context context) {
        utterances.clear();
        // Readable wins over audible when both are present, so only one marker gets a background
        // and an utterance.
        if (hasState(R.id.f_state_content_progress)) {
            ProgressBadge progressBadge = (ProgressBadge) getState(R.id.f_state_content_progress);
            // Example: 40 of 100 gives "40" plus the percent-sign string, which is also spoken
            // first.
            final String progressString = progressBadge.getProgressText() + resources.getString(R.string.f_state_container_percent_sign);
            this.view.setText(progressString);
            utterances.add(progressString);
            if (hasState(R.id.f_state_readable)) {
                this.view.setBackgroundResource(this.readableContentBackground);
                utterances.add(resources.getString(R.string.f_readable_state_utterance));
            } else if (hasState(R.id.f_state_audible)) {
                this.view.setBackgroundResource(this.audibleContentBackground);
                utterances.add(resources.getString(R.string.f_audible_state_utterance));
            } else {
                this.view.setBackgroundResource(this.contentBackground);
            }
        } else {
            // Clearing the text removes a percentage left by an earlier update; with neither
            // marker the background stays as it was.
            this.view.setText(null);
            if (hasState(R.id.f_state_readable)) {
                this.view.setBackgroundResource(this.readableBackground);
                utterances.add(resources.getString(R.string.f_readable_state_utterance));
            } else if (hasState(R.id.f_state_audible)) {
                this.view.setBackgroundResource(this.audibleBackground);
                utterances.add(resources.getString(R.string.f_audible_state_utterance));
            }
        }
        // An empty utterance list gives an empty description.
        contentDescription = TextUtils.join(", ", utterances);
        super.updateView(context);
    }

    public void setAudibleAttr(int audibleAttr) {
        this.audibleAttr = audibleAttr;
    }

    public void setReadableAttr(int readableAttr) {
        this.readableAttr = readableAttr;
    }

    @Override
    public CharSequence buildContentDescription() {
        return contentDescription;
    }

    public void setContentAttr(int contentAttr) {
        this.contentAttr = contentAttr;
    }
}
