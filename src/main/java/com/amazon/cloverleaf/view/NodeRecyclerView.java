package com.amazon.cloverleaf.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amazon.d.scene.ListNode;
import com.amazon.d.scene.ViewNode3;

/**
 * A recycler view that shows the item scenes of a scrollable {@link ListNode}.
 */
public class NodeRecyclerView extends RecyclerView implements NodeView {

    /** The list node that this view shows. */
    public final ListNode node;

    /** Whether the view leaves focus moves to its parent instead of searching its items. */
    private boolean focusSearchDisabled;

    /** The size that each item is laid out at. */
    private int itemWidth;
    private int itemHeight;

    public NodeRecyclerView(final Context context, final ListNode init) {
        super(context);
        node = init;
    }

    /**
     * Scrolls so that the item at the given position shows.
     */
    public void setScrollPosition(final int position) {
        scrollToPosition(position);
    }

    /**
     * Sets the size of one item (each item scene is measured to it as it is attached) and lays the
     * items out in a grid of the node's grid size.
     */
    public void setScrollPosition(final int itemWidth, final int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        setLayoutManager(new NodeLayoutManager(this, getContext(), node.getGridSize()));
    }

    @Override
    public void onChildAttachedToWindow(final View child) {
        child.getLayoutParams().width = itemWidth;
        child.getLayoutParams().height = itemHeight;
    }

    public void setFocusSearchDisabled(final boolean disabled) {
        focusSearchDisabled = disabled;
    }

    @Override
    public View focusSearch(final View focused, final int direction) {
        if (focusSearchDisabled && getParent() != null) {
            return getParent().focusSearch(focused, direction);
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public int getAdditionalHeight() {
        return 0;
    }

    @Override
    public int getLayoutOffsetX() {
        return (int) node.getSizeSpec().getX();
    }

    @Override
    public int getLayoutOffsetY() {
        return (int) node.getSizeSpec().getY();
    }

    @Override
    public ViewNode3 getNode() {
        return node;
    }
}
