/*
 * Lays items out in a grid and lets the caller hide items by position, animating the remaining
 * children in after each filter change. When attached, the manager swaps the RecyclerView's
 * adapter for a FilteredAdapter, which keeps a PositionMapper from visible positions to the
 * wrapped adapter's positions. setItemFilter rebuilds that mapping, notifies the RecyclerView and
 * sets pendingAnimation. The global layout listener consumes that flag on the next layout pass by
 * running animateChildren once. The RecyclerView's own item animator is removed on attach.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import amazon.fluid.animation.IncomingAnimations;

import java.util.HashMap;
import java.util.Map;

public class FilterableLayoutManager extends GridLayoutManager {
    private RecyclerView recyclerView;
    private FilteredAdapter filteredAdapter;
    private ItemFilterListener filterListener;
    private ItemFilter itemFilter;

    private boolean pendingAnimation;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private IncomingAnimations.Builder animationBuilder;

    public FilterableLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        animationBuilder = new IncomingAnimations.Builder(context);
        // The default filter accepts every position, so until setItemFilter is called the wrapper
        // shows the wrapped items one to one.
        itemFilter = new ItemFilter() {
            @Override
            public boolean accept(final int position) {
                return true;
            }
        };
        filterListener = new ItemFilterListener() {
        };

        pendingAnimation = false;
    }

    @Override
    public void onAttachedToWindow(final RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // An adapter must already be set, because the wrapper reads its item count when it is
        // built. If the current adapter is already this manager's wrapper it is kept, so attaching
        // again does not wrap it twice.
        if (recyclerView.getAdapter() != filteredAdapter) {
            filteredAdapter = new FilteredAdapter(recyclerView.getAdapter());
            recyclerView.setAdapter(filteredAdapter);
        }
        recyclerView.setItemAnimator(null);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // pendingAnimation makes the animation run once per filter change rather than on
                // every layout.
                if (pendingAnimation) {
                    animateChildren(recyclerView);
                    pendingAnimation = false;
                }
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (layoutListener != null) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    /**
     * Shows only the items that the filter accepts; they animate in on the next layout.
     */
    public void setItemFilter(final ItemFilter filter) {
        itemFilter = filter;
        pendingAnimation = true;
        // Before the first attach there is no wrapper. The new filter is then applied when
        // onAttachedToWindow builds the wrapper, and pendingAnimation is already set for the first
        // layout.
        if (filteredAdapter != null) {
            filteredAdapter.updateMapping();
            filteredAdapter.notifyDataSetChanged();
        }
    }

    public void animateChildren(RecyclerView recyclerView) {
        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            // Each visible child goes in with its child index; the builder is created once in the
            // constructor and reused by every call.
            animationBuilder.addView(child, i);
        }
        animationBuilder.build().createAnimator(IncomingAnimations.Direction2.FROM_RIGHT).start();
    }

    public interface ItemFilter {
        boolean accept(int position);
    }

    public interface ItemFilterListener {
    }

    // Wraps an adapter and exposes only the items accepted by the item filter
    private final class FilteredAdapter extends RecyclerView.Adapter {
        /**
         * Read once in the constructor; updateMapping scans only positions 0 to itemCount - 1 of
         * the wrapped adapter.
         */
        private final int itemCount;
        private final RecyclerView.Adapter wrappedAdapter;
        private final PositionMapper positionMapper = new PositionMapper();

        private void updateMapping() {
            positionMapper.clearMappings();
            // i walks the wrapped positions and j counts the accepted ones. With 5 items and a
            // filter that accepts even positions, this maps 0 to 0, 1 to 2 and 2 to 4, so
            // getItemCount returns 3.
            for (int i = 0, j = 0; i < itemCount; ++i) {
                if (itemFilter.accept(i)) {
                    positionMapper.addMapping(j++, i);
                }
            }
        }

        private FilteredAdapter(RecyclerView.Adapter adapter) {
            wrappedAdapter = adapter;
            itemCount = adapter.getItemCount();
            updateMapping();
        }

        @Override
        public int getItemCount() {
            return positionMapper.getCount();
        }

        @Override
        public long getItemId(final int position) {
            // Each position the RecyclerView passes in is a visible position. getFilteredPosition
            // turns it into the wrapped adapter's position, and returns -1 for a position with no
            // mapping.
            return wrappedAdapter.getItemId(positionMapper.getFilteredPosition(position));
        }

        @Override
        public int getItemViewType(final int position) {
            return wrappedAdapter.getItemViewType(positionMapper.getFilteredPosition(position));
        }

        @Override
        public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            wrappedAdapter.onBindViewHolder(holder, positionMapper.getFilteredPosition(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // The view type passes through unchanged, since getItemViewType has already translated
            // the position.
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public boolean onFailedToRecycleView(final RecyclerView.ViewHolder holder) {
            return wrappedAdapter.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(final RecyclerView.ViewHolder holder) {
            wrappedAdapter.onViewRecycled(holder);
        }

        @Override
        public void registerAdapterDataObserver(final RecyclerView.AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
            // Observers are registered on both adapters, so notifications from the wrapped adapter
            // reach the RecyclerView directly, with the wrapped adapter's positions.
            wrappedAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void setHasStableIds(final boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
            wrappedAdapter.setHasStableIds(hasStableIds);
        }

        @Override
        public void unregisterAdapterDataObserver(final RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            wrappedAdapter.unregisterAdapterDataObserver(observer);
        }
    }

    public class PositionMapper {
        /**
         * Keyed by visible position, holding the wrapped adapter's position; reversePositionMap
         * holds the same pairs the other way round.
         */
        private Map<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
        private Map<Integer, Integer> reversePositionMap = new HashMap<Integer, Integer>();

        public int getCount() {
            return positionMap.size();
        }

        public int getFilteredPosition(int position) {
            return positionMap.get(position) == null ? -1 : positionMap.get(position);
        }

        /**
         * A repeated base overwrites its earlier entry in positionMap. updateMapping clears both
         * maps first, so within one rebuild each key is added once.
         */
        public void addMapping(int base, int filtered) {
            positionMap.put(base, filtered);
            reversePositionMap.put(filtered, base);
        }

        public void clearMappings() {
            positionMap.clear();
            reversePositionMap.clear();
        }
    }
}
