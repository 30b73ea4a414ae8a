package amazon.fluid.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Manages state-based UI: binds states to presenters and applies state
 * changes on the UI thread.
 */
class StateManager<CONTAINER extends View & PresentationHost<? extends ViewStateStore>> {

    private static final String TAG = StateManager.class.getName();

    /**
     * The currently loaded states.
     */
    private final ArrayList<ViewState> currentStates = new ArrayList<>();

    /**
     * The currently known presenters indexed by the state they present.
     */
    private final SparseArray<AbstractViewStatePresenter> presenters = new SparseArray<>();

    /**
     * A list of states that have not yet been applied to the UI.
     */
    private final ArrayList<ViewState> addedStates = new ArrayList<>();

    /**
     * The list of states that should be unapplied from the UI.
     */
    private final HashSet<ViewState> removedStates = new HashSet<>();

    /**
     * The handler used to apply state updates to the UI.
     */
    private final StateManager<CONTAINER>.StateHandler handler = new StateHandler();

    /**
     * The object responsible for mapping a specific state to a given set of states.
     */
    private final ViewGroups stateMapper;

    /**
     * The listener responsible for updating the states displayed to the user.
     */
    private final WeakReference<ItemManager> listenerRef;

    /**
     * The container responsible for displaying each state to the user.
     */
    private final WeakReference<CONTAINER> containerRef;

    /**
     * Constructs a StateManager for the given container.
     *
     * @param container
     *            The UI container for the states.
     * @param listener
     *            Component wishing to be notified as states are applied.
     * @param stateMapper
     *            The mapping between states and presenters/presentable states.
     */
    public StateManager(CONTAINER container, ItemManager listener, ViewGroups stateMapper) {
        // Weak references keep this manager from holding the container or listener alive. Once
        // either is collected, flushes and applies do nothing.
        this.listenerRef = new WeakReference<>(listener);
        this.containerRef = new WeakReference<>(container);
        this.stateMapper = stateMapper;
    }

    /**
     * Removes the given state from its presenter.
     *
     * @param state
     *            The state to be removed from its presenter.
     */
    private void unbindState(ViewState state) {
        // A presenter must be registered under this state's id.
        final int stateId = state.getStateId();
        final AbstractViewStatePresenter presenter = presenters.get(stateId);
        presenter.removeState(state);
    }

    /**
     * Unbinds a presenter that has no more state information to render. The presenter is removed
     * from the listener and returned to the presenter pool responsible for creating it.
     *
     * @param presenter
     *            The presenter to unbind.
     * @param stateId
     *            The state it was bound to.
     */
    private void unbindPresenter(AbstractViewStatePresenter presenter, int stateId) {
        final ItemManager itemListener = listenerRef.get();
        if (itemListener != null) {
            itemListener.removeItem(presenter);
        }

        final CONTAINER container = containerRef.get();
        if (container != null) {
            container.getStatePresenterFactory().recyclePresenter(stateId, presenter);
        }

        // Clear any mapped states.
        int[] mappedStates = stateMapper.getGroup(stateId);
        if (mappedStates != null) {
            for (int mappedState : mappedStates) {
                presenters.remove(mappedState);
            }
        }
    }

    /**
     * Adds the given state to its presenter.
     *
     * @param state
     *            The state to be added to its presenter.
     */
    private void bindState(ViewState state) {
        final AbstractViewStatePresenter presenter = getPresenter(state);
        presenter.addState(state);
        state.setHandler(handler);
    }

    /**
     * Locate the presenter associated with the state. If the presenter does not exist, the factory
     * method on the PresenterPool is called to instantiate the presenter. The presenter may handle
     * more than one state. If more than one state matches the requested state, the same presenter
     * is returned.
     *
     * @param state
     *            A state that requires a presenter.
     * @return A presenter capable of displaying the given state.
     */
    private AbstractViewStatePresenter getPresenter(ViewState state) {
        final int stateId = state.getStateId();
        AbstractViewStatePresenter presenter = presenters.get(stateId);
        // States in one group share a presenter. For example, with group {3, 4} and a presenter
        // already under 3, state 4 reuses it.
        int[] mappedStates = stateMapper.getGroup(stateId);
        if (presenter == null && mappedStates != null) {
            for (int mappedState : mappedStates) {
                if (mappedState != stateId) {
                    if ((presenter = presenters.get(mappedState)) != null) {
                        break;
                    }
                }
            }
        }

        if (presenter == null) {
            CONTAINER container = containerRef.get();
            if (container == null) {
                return null;
            } else {
                presenter = container.getStatePresenterFactory()
                        .getPresenter(container.getPresentationContext(), stateId);
                if (presenter == null) {
                    throw new IllegalStateException("Unable to locate presenter for state " + state);
                }
            }
        }

        // Registered under this id too, so later lookups find it directly.
        presenters.put(stateId, presenter);
        return presenter;
    }

    /**
     * Applies pending state updates to the UI by unbinding the removed states
     * and binding the added states. The handler calls this on the UI thread
     * when it receives UPDATE_MSG.
     */
    private void flushPendingStates() {
        if (!addedStates.isEmpty() || !removedStates.isEmpty()) {
            final ItemManager listener = listenerRef.get();
            final CONTAINER container = containerRef.get();

            if (listener != null && container != null) {
                // The listener gets the live pending collections, which stay unchanged until
                // applyStateChanges clears them.
                listener.updateItems(removedStates, addedStates);

                // Removed states are unbound before added ones are bound, so presenter state
                // counts are current when applyStateChanges runs.
                for (ViewState state : removedStates) {
                    unbindState(state);
                }

                for (ViewState state : addedStates) {
                    bindState(state);
                }

                applyStateChanges();
                listener.clearItems();
            }
        }
    }

    /**
     * In rare cases, we need to make sure we've applied all queued state updates to the UI. This
     * method will apply any outstanding states that have not yet been applied.
     */
    public void ensureStateTransactionsComplete() {
        // The handler runs on the main looper, and a direct flush must not race it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ensureStateTransactionsComplete must be called from the UI thread");
        }

        synchronized (handler) {
            if (handler.hasMessages(StateHandler.UPDATE_MSG)) {
                // The queued message is removed so the same batch is not flushed again.
                handler.removeMessages(StateHandler.UPDATE_MSG);
                flushPendingStates();
            }
        }
    }

    /**
     * Queues the state to be shown; the UI thread applies it.
     */
    public void addState(ViewState state) {
        synchronized (handler) {
            addedStates.add(state);
            currentStates.add(state);
            requestUpdate();
        }
    }

    private void requestUpdate() {
        if (!handler.hasMessages(StateHandler.UPDATE_MSG)) {
            handler.sendEmptyMessage(StateHandler.UPDATE_MSG);
        }
    }

    public List<ViewState> getStates() {
        // Returns the live list, not a copy.
        return currentStates;
    }

    protected void applyStateChanges() {
        final View container = containerRef.get();
        final ItemManager itemListener = listenerRef.get();

        if (itemListener != null && container != null) {
            // Unbind any presenters that handled the stale state information.
            for (ViewState result : removedStates) {
                int stateId = result.getStateId();
                AbstractViewStatePresenter presenter = presenters.get(stateId);
                if (presenter != null) {
                    // Only remove the presenter if it is not linked to any other state.
                    if (presenter.getStateCount() == 0) {
                        unbindPresenter(presenter, stateId);
                    }
                    presenters.remove(stateId);
                }
            }

            // Every current state must have a registered presenter. A presenter without a view is
            // initialized once, and every presenter is refreshed on each apply.
            for (ViewState state : currentStates) {
                int stateId = state.getStateId();
                AbstractViewStatePresenter presenter = presenters.get(stateId);
                if (presenter.getView() == null) {
                    presenter.init(((PresentationHost)container).getPresentationContext());
                }
                itemListener.addItem(presenter);

                // Update the view to show the current state information.
                presenter.updateView(((PresentationHost)container).getPresentationContext());
            }

            // Reached only when both references are alive. Otherwise the pending sets are kept.
            removedStates.clear();
            addedStates.clear();
        }
    }

    /**
     * Handles messages posted to the UI thread to apply state changes.
     */
    class StateHandler extends Handler {

        /**
         * Message to tell the handler that one or more of the states needs to be udpated on the UI.
         */
        public static final int UPDATE_MSG = 1;

        /**
         * Message to tell the handler that one or more elements should be invalidated.
         */
        public static final int INVALIDATE_MSG = 0;

        public StateHandler() {
            // Messages are handled on the UI thread whichever thread built the manager.
            super(Looper.getMainLooper());
        }

        @Override
        public String getMessageName(Message message) {
            String str;

            switch (message.what) {
            case UPDATE_MSG:
                str = "UPDATE_MSG";
                break;
            case INVALIDATE_MSG:
                str = "INVALIDATE_MSG";
                break;
            default:
                str = super.getMessageName(message);
            }

            return str;
        }

        @Override
        public void handleMessage(Message message) {
            // INVALIDATE_MSG carries a state id in obj and refreshes only that presenter. Messages
            // whose obj is not an Integer are ignored.
            if (message.what == INVALIDATE_MSG && message.obj != null && message.obj instanceof Integer) {
                final Integer id = (Integer)message.obj;
                final AbstractViewStatePresenter presenter = presenters.get(id.intValue());

                if (presenter != null) {
                    final CONTAINER container = containerRef.get();

                    if (container != null) {
                        presenter.updateView(container.getPresentationContext());
                    }
                }
            } else if (message.what == UPDATE_MSG) {
                synchronized (handler) {
                    flushPendingStates();
                }
            }

            super.handleMessage(message);
        }
    }
}
