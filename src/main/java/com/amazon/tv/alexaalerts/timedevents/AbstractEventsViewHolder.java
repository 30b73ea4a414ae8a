package com.amazon.tv.alexaalerts.timedevents;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.tv.alexaalerts.R;

/**
 * Base View Holder to hold items with a cancel button
 * and a horizontal divider
 */
public abstract class AbstractEventsViewHolder extends RecyclerView.ViewHolder {

    private final TextView mOrdinalView;

    private final Button mCancelButton;

    private final View mHorizontalDivider;

    /**
     * Constructor for successor classes
     *
     * @param itemView The View to set for this ViewHolder
     */
    protected AbstractEventsViewHolder(final View itemView) {
        // The layout must contain f_ordinal, horizontal_divider and f_list_item_button_1. The
        // button text is set at once, so a missing button fails construction.
        super(itemView);
        mOrdinalView = itemView.findViewById(R.id.f_ordinal);
        mCancelButton = itemView.findViewById(R.id.f_list_item_button_1);
        mHorizontalDivider = itemView.findViewById(R.id.horizontal_divider);
        mCancelButton.setText(R.string.event_cancel_button_text);
    }

    /**
     * Constructor for successor classes, where Button is
     * also passed.
     *
     * @param itemView     The View to set for this ViewHolder
     * @param cancelButton The Button Instance to use
     */
    protected AbstractEventsViewHolder(final View itemView, final Button cancelButton) {
        super(itemView);
        mOrdinalView = itemView.findViewById(R.id.f_ordinal);
        // For layouts whose cancel button is not found under the default id; the caller supplies
        // it, and it must not be null.
        mCancelButton = cancelButton;
        mHorizontalDivider = itemView.findViewById(R.id.horizontal_divider);
        mCancelButton.setText(R.string.event_cancel_button_text);
    }

    /**
     * Package-private: only adapters in this package change the button visibility.
     */
    void setCancelButtonVisibility(int visibility) {
        mCancelButton.setVisibility(visibility);
    }

    public View getItemView() {
        return this.itemView;
    }

    public void setOrdinalText(final CharSequence s) {
        mOrdinalView.setText(s);
    }

    public void setActivated(final boolean b) {
        // Activation applies to the ordinal view only, not the whole item.
        mOrdinalView.setActivated(b);
    }

    public void setCancelButtonListener(final View.OnClickListener onClickListener) {
        mCancelButton.setOnClickListener(onClickListener);
    }

    public void setHorizontalDividerVisibility(int visibility) {
        mHorizontalDivider.setVisibility(visibility);
    }
}
