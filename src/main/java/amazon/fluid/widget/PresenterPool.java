package amazon.fluid.widget;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The presenter pool manages a pool of recycled presenters for each state added.
 * It will either return a recycled presenter from the pool, creating one if there are none
 * in the pool, or if creating one, uses a presenter creator to create the presenter.
 */
public abstract class PresenterPool {
    /**
     * One HashSet per key, so the order in which pooled presenters are reused is unspecified. A
     * presenter recycled twice is stored once.
     */
    private final SparseArray<Set<AbstractViewStatePresenter>> pools = new SparseArray<>();
    private SparseArray<Class<? extends AbstractViewStatePresenter>> presenterClasses;
    private SparseArray<Integer> poolSizes;
    private final ViewGroups stateMapping;

    /**
     * Constructs a Presenter pool.
     *
     * @param viewGroups the view states that go together
     */
    PresenterPool(ViewGroups viewGroups) {
        stateMapping = viewGroups;
    }

    /**
     * Get the recycled pool size.
     *
     * @param key the key to use.
     * @return the pool size if one exists.
     */
    public int getPoolSize(int key) {
        // Returns 0 when no sizes are registered or the key has no entry.
        if (poolSizes != null) {
            Integer poolSize = poolSizes.get(key);
            if (poolSize != null) {
                return poolSize;
            }
        }
        return 0;
    }

    /**
     * Removes and returns any one element. Returns null for a null or empty pool.
     */
    private AbstractViewStatePresenter pollPresenter(Set<AbstractViewStatePresenter> pool) {
        AbstractViewStatePresenter result = null;

        if (pool != null) {
            Iterator<AbstractViewStatePresenter> pi = pool.iterator();
            if (pi.hasNext()) {
                result = pi.next();
                pi.remove();
            }
        }
        return result;
    }

    private AbstractViewStatePresenter instantiatePresenter(Context context, int key) {
        AbstractViewStatePresenter presenter = null;

        // A registered class takes precedence over createPresenter. It needs an accessible
        // no-argument constructor; failures surface as IllegalStateException.
        if (presenterClasses != null) {
            Class<? extends AbstractViewStatePresenter> presenterClass = presenterClasses.get(key);
            if (presenterClass != null) {
                // We have a creator for this type, so lets use that
                try {
                    presenter = presenterClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException("Exception occured using creator for type: "
                            + key + ", " + presenterClass, e);
                }
            }
        }

        if (presenter == null) {
            presenter = createPresenter(context, key);
        }

        // Runs only for newly created presenters, never for recycled ones.
        if (presenter != null) {
            onPresenterCreated(context, presenter, key);
        }
        return presenter;
    }

    /**
     * Creates a presenter for the given key.
     *
     * @param context the context for the presenter to create.
     * @param key     the key to use for the presentation style.
     * @return the presenter, or null if the key is not recognized.
     */
    protected abstract AbstractViewStatePresenter createPresenter(Context context, int key);

    /**
     * Indicate to subclasses that a presenter has been created. This allows adding custom
     * initialization to presenters created.
     *
     * @param context   The context.
     * @param presenter The presenter.
     * @param key       The state key for the presenter.
     */
    protected void onPresenterCreated(
            Context context, AbstractViewStatePresenter presenter, int key) {
    }

    /**
     * Gets a presenter for the given key, reusing a recycled one from its pool or from the pool
     * of a related key, or creating a new one otherwise.
     */
    public AbstractViewStatePresenter getPresenter(Context context, int key) {
        // The lookup order is the key's own pool, then the pools of its related keys, then a new
        // instance. A presenter from a related pool may last have served the other key. The result
        // is null when nothing can create one.
        AbstractViewStatePresenter presenter = pollPresenter(pools.get(key));

        int[] relatedIds = stateMapping.getGroup(key);

        // If none available, search through 'related' pools in case we can recycle
        // one from there...
        if (presenter == null && relatedIds != null) {
            for (int id : relatedIds) {
                // The key's own pool was already polled above.
                if (id != key) {
                    presenter = pollPresenter(pools.get(id));

                    if (presenter != null) {
                        break;
                    }
                }
            }
        }

        // If no presenter was found in the pools, create one
        if (presenter == null) {
            presenter = instantiatePresenter(context, key);
        }
        return presenter;
    }

    /**
     * Recycles a presenter. The presenter is cleared of any state so it is ready to be re-used.
     *
     * @param key       the key to recycle from.
     * @param presenter the presenter to recycle by this state group.
     */
    public void recyclePresenter(int key, AbstractViewStatePresenter presenter) {
        // States are cleared before pooling, so a reused presenter never carries old states.
        presenter.clearStates();
        Set<AbstractViewStatePresenter> pool = pools.get(key);
        if (pool == null) {
            pool = new HashSet<>();
            pools.put(key, pool);
        }
        pool.add(presenter);
    }
}
