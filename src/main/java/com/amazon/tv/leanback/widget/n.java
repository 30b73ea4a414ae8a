package com.amazon.tv.leanback.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Listener for the selection of a child of a {@link VerticalGridView}.
 */
public abstract class n {

    /**
     * Called each time the selected child changes.
     *
     * @param parent the grid
     * @param child the selected child's holder
     * @param position the selected adapter position
     * @param subposition the selected sub position inside the child; 0 for plain rows
     */
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                                          int position, int subposition) {
    }
}
