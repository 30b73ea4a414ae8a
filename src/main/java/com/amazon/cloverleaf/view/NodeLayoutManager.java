package com.amazon.cloverleaf.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid layout manager that takes its orientation from the owner's node.
 */
class NodeLayoutManager extends GridLayoutManager {

    /** The grid view instance. */
    final NodeRecyclerView owner;

    /**
     * Constructs a new layout manager.
     *
     * @param init
     *            the recycling owner
     * @param context
     *            the context
     * @param columns
     *            the span count of the grid
     */
    NodeLayoutManager(final NodeRecyclerView init, final Context context, final int columns) {

        super(context, columns);

        owner = init;

        // Any other orientation keeps GridLayoutManager's default, which is vertical.
        switch (owner.node.getOrientation()) {
            case Vertical:
                setOrientation(VERTICAL);
                break;
            case Horizontal:
                setOrientation(HORIZONTAL);
                break;
            default:
                break;
        }

        // The owner's focus search is switched off every time a layout manager is built for it.
        owner.setFocusSearchDisabled(true);
    }

}
