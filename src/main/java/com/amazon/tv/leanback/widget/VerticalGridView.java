package com.amazon.tv.leanback.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical list whose selection is the focused child. The selection listener is called on every
 * change of the selected position.
 */
public class VerticalGridView extends RecyclerView {

    private int selectedPosition = NO_POSITION;

    /** Position asked by setSelectedPosition whose child is not laid out yet. */
    private int pendingPosition = NO_POSITION;

    private n onChildViewHolderSelectedListener;

    private int windowAlignment;

    private float windowAlignmentOffsetPercent = -1.0F;

    private float itemAlignmentOffsetPercent = -1.0F;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A changed item keeps its view (a change animation would swap in a new one), so state set
        // on a holder right after notifyItemChanged stays on screen.
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnChildViewHolderSelectedListener(n listener) {
        onChildViewHolderSelectedListener = listener;
    }

    public int getSelectedPosition() {
        return pendingPosition != NO_POSITION ? pendingPosition : selectedPosition;
    }

    /**
     * Scrolls to the position and selects it.
     */
    public void setSelectedPosition(int position) {
        if (!focusPosition(position)) {
            pendingPosition = position;
            scrollToPosition(position);
        }
    }

    /**
     * Scrolls smoothly to the position and selects it once the scroll stops.
     */
    public void setSelectedPositionSmooth(int position) {
        pendingPosition = position;
        smoothScrollToPosition(position);
        if (getScrollState() == SCROLL_STATE_IDLE) {
            focusPosition(position);
        }
    }

    public void setWindowAlignment(int windowAlignment) {
        this.windowAlignment = windowAlignment;
    }

    public void setWindowAlignmentOffsetPercent(float offsetPercent) {
        windowAlignmentOffsetPercent = offsetPercent;
    }

    public void setItemAlignmentOffsetPercent(float offsetPercent) {
        itemAlignmentOffsetPercent = offsetPercent;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION) {
            select(position, getChildViewHolder(child));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingPosition != NO_POSITION) {
            focusPosition(pendingPosition);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && pendingPosition != NO_POSITION) {
            focusPosition(pendingPosition);
        }
    }

    /**
     * Focuses the child at the position, or selects it when it can't take focus.
     *
     * @return false when the child is not laid out
     */
    private boolean focusPosition(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return false;
        }
        pendingPosition = NO_POSITION;
        if (!holder.itemView.hasFocus() && !holder.itemView.requestFocus()) {
            select(position, holder);
        }
        return true;
    }

    private void select(int position, ViewHolder holder) {
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (onChildViewHolderSelectedListener != null) {
            onChildViewHolderSelectedListener.onChildViewHolderSelected(this, holder, position, 0);
        }
    }
}
