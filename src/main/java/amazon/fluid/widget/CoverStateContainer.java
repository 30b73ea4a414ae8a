/*
 * A state container that shares one StatePresenter per Context: createPresenterFactory checks a
 * static weak map and builds a presenter over sharedStateCache only when none is still held.
 */
package amazon.fluid.widget;

import amazon.fluid.R;
import android.content.Context;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class CoverStateContainer extends BaseStateContainer {
    /**
     * Weak keys and weakly held values let both the context and the presenter be collected; a
     * collected presenter is rebuilt on the next call.
     */
    private static final Map<Context, WeakReference<StatePresenter>> presenterCache = new WeakHashMap<>();

    public CoverStateContainer(Context context) {
        this(context, null);
    }

    public CoverStateContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_coverStateContainerStyle);
    }

    public CoverStateContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected PresenterPool createPresenterFactory(Context context) {
        PresenterPool pool;
        WeakReference<StatePresenter> weakref = presenterCache.get(context);
        // A reference that exists but has been cleared counts as a cache miss.
        StatePresenter cached = weakref != null ? weakref.get() : null;
        if (cached != null) {
            pool = cached;
        } else {
            // One presenter is shared per context
            pool = new StatePresenter(sharedStateCache);
            presenterCache.put(context, new WeakReference<>((StatePresenter) pool));
        }
        return pool;
    }
}
