package amazon.fluid.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Object responsible for managing a pool of Views.
 */
class ViewPool {

    /**
     * Mark and sweep: call markAllUnused before an update, mark or add every view kept, then
     * removeUnused detaches the rest.
     */
    private final Map<Integer, CachedView> views = new HashMap<Integer, CachedView>();

    /**
     * Mark all views as unused.
     */
    void markAllUnused() {
        for (CachedView view : views.values()) {
            view.used = false;
        }
    }

    /**
     * Mark the view with the given id as used.
     *
     * @param id
     *            The id of the view to mark as used.
     */
    void markUsed(int id) {
        // The id must exist, or views.get returns null and this throws NullPointerException.
        CachedView cachedView = views.get(id);
        cachedView.used = true;
    }

    /**
     * Add a view to the list of cached views. This view is marked as used.
     *
     * @param id
     *            The id of the view.
     * @param view
     *            The view to add.
     */
    void addView(int id, View view) {
        CachedView cachedView = new CachedView();
        cachedView.used = true;
        cachedView.view = view;
        // Replaces any entry already stored under the same id.
        views.put(id, cachedView);
    }

    /**
     * Remove any cached elements that were not accessed during an update.
     *
     * @param container
     *            The parent of the elements to be removed.
     */
    void removeUnused(ViewGroup container) {
        // Keys are collected first, because removing from the map while iterating its entry set
        // would throw ConcurrentModificationException.
        final List<Integer> removedEntries = new LinkedList<>();
        for (Map.Entry<Integer, CachedView> entry : views.entrySet()) {
            CachedView view = entry.getValue();
            if (!view.used) {
                container.removeView(view.view);
                removedEntries.add(entry.getKey());
            }
        }
        for (Integer key : removedEntries) {
            views.remove(key);
        }
    }

    /**
     * Get an existing view from the cache. The view with the given id must exist.
     *
     * @param id
     *            The id of the view to retrieve.
     * @return The cached view.
     */
    View getView(int id) {
        // The id must exist. A missing id throws NullPointerException.
        return views.get(id).view;
    }

    /**
     * Checks if a cached view exists.
     *
     * @param id
     *            The id of the view.
     * @return A value of true if the view exists, false otherwise.
     */
    boolean containsView(int id) {
        return views.containsKey(id);
    }

    private static class CachedView {

        boolean used;

        View view;
    }
}
