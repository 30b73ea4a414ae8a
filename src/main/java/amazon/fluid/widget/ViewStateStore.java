package amazon.fluid.widget;

import android.util.SparseArray;

/**
 * Holds {@link ViewState}s in a sparse array.
 */
public abstract class ViewStateStore {
    private static final String TAG = ViewStateStore.class.getName();

    /**
     * SparseArray iterates in ascending key order.
     */
    private SparseArray<ViewState> states = new SparseArray<ViewState>();

}
