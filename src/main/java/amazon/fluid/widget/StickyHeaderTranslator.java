package amazon.fluid.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * Translates the current sticky header so that it keeps the offset from the top, and is pushed
 * up by the next sticky view instead of overlapping it.
 */

class StickyHeaderTranslator {
    private final LinearLayoutManager layoutManager;
    private final int stickyViewType;
    // offset that will produce a sticky overlay
    private final int offset;

    StickyHeaderTranslator(LinearLayoutManager layoutManager, int stickyViewType, int offset) {
        this.layoutManager = layoutManager;
        this.stickyViewType = stickyViewType;
        this.offset = offset;
    }

    // this is used to set the y coordinate of the next stickyHeader being translated
    int getStickyHeight(View currentStickyHeader) {
        return currentStickyHeader.getHeight() + offset;
    }

    // find visible header with stickyViewType
    View findStickyView(int referenceForCloseness) {
        View nextSticky = null;
        for (int i = 0; i < layoutManager.getChildCount(); i++){
            View currentItem = layoutManager.getChildAt(i);
            if (isStickyType(currentItem, referenceForCloseness)){
                nextSticky = currentItem;
                break;
            }
        }
        return nextSticky;
    }

    // move sticky header
    void translateStickyView(View currentStickyHeader, int referenceForCloseness) {
        View nextSticky = findStickyView(referenceForCloseness);
        float offsetY = 0;

        // When the next sticky view's y is 35 and the sticky height is 50, offsetY is -15, so the
        // header is translated to -15 + offset. With no overlap the translation is just offset.
        if (isOverlapping(currentStickyHeader, nextSticky)) {
            offsetY = getOverlapDistance(currentStickyHeader, nextSticky);
        }

        currentStickyHeader.setTranslationY(offsetY + offset);
    }

    boolean isOverlapping(View currentSticky, View nextSticky) {
        return nextSticky != null &&
                nextSticky.getY() < getStickyHeight(currentSticky);
    }

    float getOverlapDistance(View currentSticky, View nextSticky) {
        return nextSticky.getY() - getStickyHeight(currentSticky);
    }

    boolean isStickyType(View view, int referenceForCloseness) {
        int viewPosition = layoutManager.getPosition(view);
        // Only positions strictly after referenceForCloseness qualify, so the current header
        // itself is skipped.
        return viewPosition > referenceForCloseness
                && layoutManager.getItemViewType(view) == stickyViewType;
    }
}
