/*
 * Shows an icon beside a text line, both bottom-aligned in a horizontal row, for a ready-now text
 * state. The text comes from the state or a default string, and the content description prefers
 * the state's own description, falling back to the text the view shows.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @hide
 *
 */
class ReadyNowPresenter extends AbstractViewStatePresenter<ViewGroup, ViewState> {
    /**
     * Kept so updateView and buildContentDescription can reach the label after init.
     */
    private TextView textView;

    @Override
    public void init(Context context) {
        this.view = new LinearLayout(context, null, this.styleResId);

        ImageView imageView = new ImageView(context, null, R.attr.f_readyNowPresentationIconStyle);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        imageView.setLayoutParams(params);
        this.view.addView(imageView);

        this.textView = new TextView(context, null, R.attr.f_readyNowPresentationTextStyle);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        this.textView.setLayoutParams(params);
        this.view.addView(this.textView);
    }

    @Override
    public void updateView(Context context) {
        TextState textState = (TextState) getState(R.id.f_state_ready_now);

        // When the ready-now state is absent the label is not touched, so it keeps whatever text
        // it last had.
        if (hasState(R.id.f_state_ready_now) && textState != null) {
            CharSequence text = textState.getText();
            if (text != null) {
                this.textView.setText(text);
            } else {
                this.textView.setText(R.string.f_ready_now_state_text);
            }
        }

        super.updateView(context);

    }

    @Override
    public CharSequence buildContentDescription() {
        TextState textState = (TextState) getState(R.id.f_state_ready_now);
        if (hasState(R.id.f_state_ready_now) && textState != null && textState.getContentDescription() != null) {
            return textState.getContentDescription();
        } else {
            // Without a state description, the visible label doubles as the spoken description.
            return this.textView.getText();
        }
    }
}
