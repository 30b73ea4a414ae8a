/*
 * Keeps the cancel button visible only on the currently selected row, and hides the header divider
 * while the first row is selected. The listener remembers the last selected adapter position so it
 * can hide that row's button when selection moves.
 */
package com.amazon.tv.alexaalerts.timedevents;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amazon.tv.leanback.widget.n;

/**
 * Listens for selection changes so that we can show / hide the delete button accordingly
 */
class ListRowItemSelectionListener extends n {

    private final View mHeaderHorizontalDivider;
    /**
     * -1 means no row has been selected yet; the check below skips it.
     */
    private int mPreviousFocusPosition = -1;
    /**
     * Starts as the caller gives it. notifyKeyPressed clears it and nothing sets it back, so after
     * the first key press the button shows on every newly selected row.
     */
    private boolean mHideCancelButton;

    ListRowItemSelectionListener(boolean hideCancelButton, View headerHorizontalDivider) {
        mHideCancelButton = hideCancelButton;
        mHeaderHorizontalDivider = headerHorizontalDivider;
    }

    void notifyKeyPressed() {
        mHideCancelButton = false;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                                          int subposition) {
        super.onChildViewHolderSelected(parent, child, position, subposition);

        // Don't render list divider below header
        if (position == 0) {
            mHeaderHorizontalDivider.setVisibility(View.GONE);
        } else {
            mHeaderHorizontalDivider.setVisibility(View.VISIBLE);
        }

        // Every row view holder must be an AbstractEventsViewHolder, or this cast fails.
        AbstractEventsViewHolder absViewHolder = (AbstractEventsViewHolder) child;
        AbstractEventsViewHolder previousFocusedViewHolder =
                (AbstractEventsViewHolder) parent.findViewHolderForAdapterPosition(mPreviousFocusPosition);

        // Example: moving from row 2 to row 3 hides the button on row 2 if its holder is still
        // laid out. It then shows the button on row 3 unless hiding is still requested.
        if (mPreviousFocusPosition >= 0 && previousFocusedViewHolder != null) {
            previousFocusedViewHolder.setCancelButtonVisibility(View.GONE);
        }

        if (mHideCancelButton) {
            absViewHolder.setCancelButtonVisibility(View.GONE);
        } else {
            absViewHolder.setCancelButtonVisibility(View.VISIBLE);
        }

        mPreviousFocusPosition = position;
    }
}
