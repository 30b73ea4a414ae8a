/*
 * A row layout whose three badge containers, looked up after inflation, receive the views of state
 * presenters. A StateManager, built with this row as both its host and item manager, decides which
 * presenters apply and calls addItem and removeItem; this class only places each view by the slot
 * in its AnchorSpec and toggles container visibility. Presenter factories are shared by every row
 * created with the same Context through a weakly held cache. Pending state transactions are
 * flushed before each measure and layout so the containers hold the right children when sized.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import amazon.fluid.FluidResources;
import amazon.fluid.util.ClickDisambiguator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class RowStateContainer extends RelativeLayout implements PresentationHost<PlaceholderItem>, ItemManager {
    private static final String TAG = RowStateContainer.class.getName();
    /**
     * One shared instance for every row; it is handed both to each StateManager and to each
     * BadgedStateFactory the cache creates.
     */
    private static final ViewGroups stateStatics = new ViewGroups();
    /**
     * WeakHashMap drops an entry once its Context is no longer reachable, and the WeakReference
     * value lets an unused factory be collected; obtainPresenterFactory then builds a fresh one.
     */
    private static final Map<Context, WeakReference<BadgedStateFactory>> presenterFactoryCache = new WeakHashMap<>();

    private final PlaceholderItem stateFactory;
    private final StateManager<RowStateContainer> stateManager;
    private PresenterPool presenterFactory;
    private LinearLayout primaryBadgeContainer;
    private LinearLayout secondaryBadgeContainer;
    private FrameLayout tertiaryBadgeContainer;
    private ImageView coverImageView;
    private Context presentationContext;

    public RowStateContainer(Context context, AttributeSet attrs) {
        this(context, attrs, FluidResources.Attrs.f_rowStateContainerStyle);
    }

    public RowStateContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs == null) {
            throw new IllegalArgumentException("RowStateContainer must be inflated from XML");
        }

        stateFactory = new PlaceholderItem();
        stateManager = new StateManager<>(this, this, stateStatics);
        // obtainPresenterFactory is protected and runs inside the constructor, so a subclass
        // override executes before that subclass's own fields are initialized.
        presenterFactory = obtainPresenterFactory(context);

        // Reads the style resource that the defStyleAttr attribute points to, yielding -1 when it
        // resolves to nothing; that style themes the context presenters inflate into.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {defStyleAttr});
        int styleResId = a.getResourceId(0, -1);
        a.recycle();

        presentationContext = new ContextThemeWrapper(context, styleResId);
    }

    protected PresenterPool obtainPresenterFactory(Context context) {
        PresenterPool presenterPool;
        WeakReference<BadgedStateFactory> weakRef = presenterFactoryCache.get(context);
        // A missing entry and a cleared reference both end up null, and both lead to a new factory
        // being created and cached.
        BadgedStateFactory cachedFactory = weakRef == null ? null : weakRef.get();
        if (cachedFactory == null) {
            BadgedStateFactory newFactory = new BadgedStateFactory(stateStatics);
            presenterFactoryCache.put(context, new WeakReference<>(newFactory));
            presenterPool = newFactory;
        } else {
            presenterPool = cachedFactory;
        }

        return presenterPool;
    }

    @Override
    public void addItem(AbstractViewStatePresenter presenter) {
        View view = presenter.getView();
        Object anchor = presenter.getAnchorPoint();

        // Only views anchored by an AnchorSpec are placed; a view with any other anchor is logged
        // and left out, and a presenter without a view is skipped silently.
        if (view != null && anchor instanceof AnchorSpec) {
            AnchorSpec spec = (AnchorSpec) anchor;
            ViewGroup.MarginLayoutParams lp = spec.layoutParams;

            // Find anchor
            ViewGroup parent;
            // The primary, secondary and tertiary containers are fields assigned in
            // onFinishInflate, so this lookup relies on inflation having finished.
            switch (spec.slot) {
                case TERTIARY_CONTAINER:
                    parent = tertiaryBadgeContainer;
                    break;
                case PRIMARY_CONTAINER:
                    parent = primaryBadgeContainer;
                    break;
                case SECONDARY_CONTAINER:
                default:
                    parent = secondaryBadgeContainer;
                    break;
            }

            // Perform anchor if unanchored
            if (view.getParent() != null) {
                // Adding an already attached view is a no-op when it sits in the requested
                // container, and an error when it sits anywhere else, so a view never silently
                // moves between containers.
                if (view.getParent() != parent) {
                    throw new IllegalStateException("Was not the parent during anchor, " +
                            "parent was: " + view.getParent() +
                            ", we wanted: " + parent +
                            ", presenter: " + view);
                }
            } else {
                // A container may have been hidden with GONE after being emptied, so it is shown
                // again before its first new child arrives.
                if (parent.getVisibility() == GONE) {
                    parent.setVisibility(VISIBLE);
                }

                // The AnchorSpec's margin params are used as given, so any per-badge spacing comes
                // from the presenter.
                parent.addView(view, lp);
            }
        } else if (view != null) {
            Log.w(TAG, "Could not anchor state presentation: " + presenter + ", anchor: " + anchor);
        }
    }

    @Override
    public void updateItems(Set<ViewState> anchored, ArrayList<ViewState> unanchored) {
        // Not relevant for this view
    }

    @Override
    public void removeItem(AbstractViewStatePresenter presenter) {
        View view = presenter.getView();

        // Nothing to do when the view is not attached
        if (view == null || view.getParent() == null) {
            return;
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);

        // Check visibilities
        if (parent == primaryBadgeContainer && primaryBadgeContainer.getChildCount() == 0) {
            primaryBadgeContainer.setVisibility(GONE);
        }
    }

    @Override
    public void clearItems() {
        // Not relevant for this view
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    @Override
    public Context getPresentationContext() {
        return presentationContext;
    }

    public PlaceholderItem getStateFactory() {
        return stateFactory;
    }

    @Override
    public PresenterPool getStatePresenterFactory() {
        return presenterFactory;
    }

    /**
     * Returns the {@link ViewState}s this widget is currently applying
     * {@link AbstractViewStatePresenter}s for.
     *
     * @return List of states of this view
     */
    public List<ViewState> getStates() {
        return stateManager.getStates();
    }

    public void addState(ViewState state) {
        stateManager.addState(state);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        primaryBadgeContainer = (LinearLayout) findViewById(FluidResources.Ids.f_primary_badge_container);
        secondaryBadgeContainer = (LinearLayout) findViewById(FluidResources.Ids.f_secondary_badge_container);
        tertiaryBadgeContainer = (FrameLayout) findViewById(FluidResources.Ids.f_tertiary_badge_container);
        coverImageView = (ImageView) findViewById(FluidResources.Ids.f_row_image);
    }

    /**
     * In order for the child of this container's emitted content descriptions to show up, we will
     * have to manually search for and add them.
     * @param info AccessibilityNodeInfo of this view
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Passes the row plus its three containers to AccessibilityUtils.appendChildLabels so
        // badge descriptions become part of the row's accessibility node.
        AccessibilityUtils.appendChildLabels(info, this, primaryBadgeContainer,
                secondaryBadgeContainer, tertiaryBadgeContainer);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Finish pending state transactions before laying out
        stateManager.ensureStateTransactionsComplete();
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        stateManager.ensureStateTransactionsComplete();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCover(int resId) {
        // The cover view is optional in the layout; without one the resource is only logged and
        // nothing is displayed.
        if (coverImageView != null) {
            coverImageView.setImageResource(resId);
        } else {
            Log.e(TAG, "Tried to set cover resource without an imageview with id f_row_image: " + resId);
        }
    }

    public void setCover(Drawable drawable) {
        if (coverImageView != null) {
            coverImageView.setImageDrawable(drawable);
        } else {
            Log.e(TAG, "Tried to set cover drawable without an imageview with id f_row_image: " + drawable);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // A plain listener is wrapped once in ClickDisambiguator; a null listener clears it, and
        // an existing ClickDisambiguator is passed through so setting it again does not
        // double-wrap.
        if (listener == null || listener instanceof ClickDisambiguator) {
            super.setOnClickListener(listener);
        } else {
            super.setOnClickListener(new ClickDisambiguator(listener));
        }
    }

    /**
     * Enum to delimit the three regions of the row into which state presenters might be
     * added
     */
    public enum ContainerSlot {
        PRIMARY_CONTAINER,
        SECONDARY_CONTAINER,
        TERTIARY_CONTAINER,
    }

    /**
     * The anchor point for ViewStatePresenters added into a RowStateContainer. This
     * defines into which container a given presenter's view will be inserted.
     */
    public static class AnchorSpec {
        public ContainerSlot slot;
        public ViewGroup.MarginLayoutParams layoutParams;

        /**
         * Both fields are public and mutable; addItem reads them each time it runs, so changes
         * made before that call take effect.
         */
        public AnchorSpec(ContainerSlot slot, ViewGroup.MarginLayoutParams layoutParams) {
            this.slot = slot;
            this.layoutParams = layoutParams;
        }
    }
}
