/*
 * Finds the adapter position of the sticky-type item that should currently sit at the offset in a
 * RecyclerView with a linear layout. It returns -1 when the list is translated down more than 4
 * pixels, or when the first visible row is near the top and already lies below the offset.
 * Otherwise it locates the first visible item whose bottom edge reaches the offset and walks back
 * through adapter positions to the nearest item of the sticky view type.
 */
package amazon.fluid.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 * StickyHeaderFinder finds the position of the first visible sticky view in the RecyclerView.
 */
class StickyHeaderFinder {
    private static final String TAG = StickyHeaderFinder.class.getName();
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final int stickyViewType;
    private final int offsetFromTop;

    StickyHeaderFinder(RecyclerView recyclerView, LinearLayoutManager layoutManager,
                       int stickyViewType, int offsetFromTop) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.stickyViewType = stickyViewType;
        this.offsetFromTop = offsetFromTop;
    }

    private int findFirstItemBelowOffset(int indexFrom) {
        int last = layoutManager.findLastVisibleItemPosition();

        for (int i = indexFrom; i <= last; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view == null) {
                continue;
            }
            float currentTop = view.getY();

            // Tests the item's bottom edge: with offset 100, an item at y 40 and height 50 ends at
            // 90 and is skipped, while the next one at y 90 ends at 140 and is returned.
            if (currentTop + view.getHeight() >= offsetFromTop) {
                return i;
            }
        }

        Log.w(TAG, "could not find any item below offsetFromTop, it may be too large: " + offsetFromTop);

        // If no visible item reaches the offset, the last visible position is the starting point
        // for the backward search.
        return last;
    }

    /**
     * Finds the position of the nearest sticky item at or above the first item reaching the offset.
     *
     * @return the position of the first visible sticky view, -1 otherwise.
     */
    public int findStickyPosition() {
        if (isTranslated()) {
            // the list is being translated, so no sticky position is determined
            return -1;
        }

        int first = layoutManager.findFirstVisibleItemPosition();
        int firstHeaderPosition = -1;

        View firstRow = layoutManager.findViewByPosition(first);
        if (isPastOffset(first, firstRow)) {
            Log.d(TAG, "all items below offset: Returning no position");
            return firstHeaderPosition;
        }

        return findNearestStickyAbove(findFirstItemBelowOffset(first));
    }

    int findNearestStickyAbove(int firstRowBelowOffset) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        // The starting position itself is checked first, so a sticky item that straddles the
        // offset is its own answer.
        for (int i = firstRowBelowOffset; i >= 0; i--) {
            if (adapter.getItemViewType(i) == stickyViewType) {
                return i;
            }
        }

        Log.d(TAG, "getNearestStickyItemAbovePosition: Returning no position");
        return -1;
    }

    boolean isPastOffset(int firstVisibleRow, View firstVisibleRowView) {
        // A missing view counts as top 0, so it is never treated as past the offset when the
        // offset is zero or more.
        float currentHeaderTop = (firstVisibleRowView != null) ? firstVisibleRowView.getY() : 0;
        // Only a first visible position of 1 or less counts: for example, first row 1 at y 120
        // with offset 100 gives true, and no sticky position is returned.
        return firstVisibleRow - 1 <= 0 && currentHeaderTop > offsetFromTop;
    }

    boolean isTranslated() {
        return recyclerView.getTranslationY() > 4;
    }
}
