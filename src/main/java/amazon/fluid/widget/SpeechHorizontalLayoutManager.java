/*
 * Lays out RecyclerView items horizontally in two modes: SINGLE_ITEM, which shows one full-size
 * page and changes pages through a Transition, and FAST, which scrolls a row of items as a
 * LinearLayoutManager does. Attaching to a RecyclerView installs up to three item touch listeners,
 * a spacing decoration and a scroll listener, and in FAST mode posts a delayed switch to
 * SINGLE_ITEM. A fast swipe in SINGLE_ITEM zooms the RecyclerView out into FAST mode and flings it
 * by a velocity-based number of items. When a FAST drag comes to rest, a snap timer centers the
 * nearest item and a zoom timer scales it back up into SINGLE_ITEM. The scroll mode, the
 * fastScrolling and reversing flags, the page indices and the shared animators are read and
 * written by these listeners, animators and layout passes, so mode changes go through
 * setScrollMode or the animator end handlers rather than through the field.
 */
package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Fade;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import amazon.fluid.res.FluidResourceIds;
import amazon.fluid.util.SystemProperty;

/**
 * A horizontal layout manager with a single item scroll mode and a fast scroll mode.
 */
public class SpeechHorizontalLayoutManager extends LinearLayoutManager {
    private final static String TAG = SpeechHorizontalLayoutManager.class.getSimpleName();

    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator(1.72f);
    /**
     * A single static Fade, 500 ms long, shared by every instance and used for any swipe direction
     * that has no transition resource.
     */
    private static final Transition DEFAULT_TRANSITION;
    private final Context context;

    static {
        DEFAULT_TRANSITION = new Fade();
        DEFAULT_TRANSITION.setDuration(500);
    }

    /**
     * Exposed to subclasses, whose onLayoutChildren overrides can pass it to handlePageChange.
     */
    protected final PageIndices pageIndices = new PageIndices();

    /**
     * The page returned by c() in SINGLE_ITEM mode. It is NO_POSITION until the first SINGLE_ITEM
     * layout and is reset to -1 on every mode switch, so the next layout is never skipped as a
     * repeat of the same page.
     */
    private int singleItemPosition = RecyclerView.NO_POSITION;
    /**
     * The swipe transitions default to the shared Fade. The exit and enter transitions stay null
     * unless attributes set them, and null means no extra transition around a mode change.
     */
    private Transition swipeRightTransition;
    private Transition swipeLeftTransition;
    private Transition singleItemExitTransition;
    private Transition singleItemEnterTransition;

    /**
     * Kept across attaches, unlike the click, spacing and transition listeners, which are created
     * again on each attach.
     */
    private FastScrollTouchListener fastScrollTouchListener;
    /**
     * Read only on attach. When false, the swipe listener is never added, so SINGLE_ITEM pages
     * change only through position calls.
     */
    private boolean swipeEnabled = true;
    /**
     * False forces SINGLE_ITEM mode and turns a fast swipe into a plain page step. It is set false
     * by attributes or when accessibility is on.
     */
    private boolean fastScrollEnabled = true;

    /**
     * Starts as FAST. It changes only in setScrollMode while no RecyclerView is known, or in
     * setScrollModeWithOffset when a mode animation reaches its switch point.
     */
    private ScrollMode scrollMode = ScrollMode.FAST;
    /**
     * The start offset passed to scrollToPositionWithOffset when FAST mode is entered on a middle
     * item. It is computed in updateFastScrollScale.
     */
    private int fastScrollOffset;
    // delay after attaching before switching from FAST to SINGLE_ITEM mode
    private long fastScrollInitialTimeout = 1000;
    /**
     * The scale that makes a FAST item look as large as a SINGLE_ITEM page. It comes from
     * attributes (default 2) and is recomputed from the item background on each mode change. It
     * also stretches the mode transition and centering scroll durations.
     */
    private float modeTransitionScaleFactor = 2;
    private RecyclerView recyclerView;
    /**
     * True from the start of a SINGLE_ITEM to FAST switch until the fling begins. While it is set,
     * canScrollHorizontally returns false, item taps are ignored and the zoom timer does not
     * switch back.
     */
    private boolean fastScrolling;
    /**
     * Kept so a later fast scroll can cancel a scale and fade that is still running.
     */
    private AnimatorSet fastScrollAnimatorSet;
    /**
     * The running FAST to SINGLE_ITEM zoom. A tap ends it, and startTransitionToSingleScroll
     * starts no second zoom while it runs.
     */
    private Animator modeTransitionAnimator;
    /**
     * The fling scroll, kept so the next touch can cancel it.
     */
    private ValueAnimator translationAnimator;
    /**
     * Both this and centerSnapAnimator serve only as timers: they run from 0 to 1 with no update
     * listener, and their end handlers do the work.
     */
    private ValueAnimator centerZoomAnimator;
    private ValueAnimator centerSnapAnimator;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * Set when a drag reverses the zoom into SINGLE_ITEM. The zoom's end handler then skips the
     * mode switch and clears the flag, and the touch listener meanwhile treats the transition as
     * not running.
     */
    private boolean reversing;
    /**
     * The two halves of the latest zoom into SINGLE_ITEM, kept so reverseScaleAnimators can run
     * them backwards.
     */
    private ValueAnimator scaleXAnimator;
    private ValueAnimator scaleYAnimator;


    // The CenteringSmoothScroller performs smooth scrolls that center the target item in FAST mode
    private CenteringSmoothScroller centeringScroller;
    // The RecyclerView.OnScrollListener scrollStateListener snaps the centered item once a drag in FAST mode
    // comes to rest
    private RecyclerView.OnScrollListener scrollStateListener;
    // id of the background ImageView inside an item, used to compute the mode transition scale
    private int fastScrollItemBackgroundId;
    // Posted on attach in FAST mode to switch to SINGLE_ITEM mode after fastScrollInitialTimeout.
    // A touch on the list cancels it.
    private Runnable enterSingleItemModeRunnable;

    private ItemClickListener itemClickListener;
    private ItemSpacingDecoration itemSpacingDecoration;
    private TransitionTouchListener transitionTouchListener;

    private SpeechHorizontalLayoutManager.ScrollModeListener scrollModeListener;

    /**
     * Uses the shared Fade for both swipe directions and sets no enter or exit transition.
     */
    public SpeechHorizontalLayoutManager(Context context) {
        super(context);
        this.context = context;
        swipeLeftTransition = DEFAULT_TRANSITION;
        swipeRightTransition = DEFAULT_TRANSITION;
        init();
    }

    /**
     * Reads transitions, the swipe and fast scroll flags and the scale factor from the
     * SpeechHorizontalLayoutManager styleable. init runs first, so its accessibility check has
     * already set fastScrollEnabled by the time the attribute is combined with it.
     */
    public SpeechHorizontalLayoutManager(Context context, AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();

        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                FluidResourceIds.StyleableIds.SpeechHorizontalLayoutManager, defStyleAttr,
                defStyleRes);
        try {
            final TransitionInflater transitionInflater = TransitionInflater.from(this.context);

            final int swipeRightTransitionResId = ta.getResourceId(FluidResourceIds.StyleableIds.SpeechHorizontalLayoutManager_swipeRightTransition,
                    0);
            // A resource id of 0, meaning the attribute is absent, falls back to the shared Fade.
            swipeRightTransition = (swipeRightTransitionResId > 0) ? transitionInflater.inflateTransition(swipeRightTransitionResId) : DEFAULT_TRANSITION;

            final int swipeLeftTransitionResId = ta.getResourceId(FluidResourceIds.StyleableIds.SpeechHorizontalLayoutManager_swipeLeftTransition,
                    0);
            swipeLeftTransition = (swipeLeftTransitionResId > 0) ? transitionInflater.inflateTransition(swipeLeftTransitionResId) : DEFAULT_TRANSITION;

            final int singleItemScrollExitTransitionResId = ta.getResourceId(FluidResourceIds.StyleableIds.SpeechHorizontalLayoutManager_singleItemScrollExitTransition,
                    0);
            // Without a resource the field stays null, and startFastScroll then skips the exit
            // transition.
            if (singleItemScrollExitTransitionResId > 0) {
                singleItemExitTransition = transitionInflater.inflateTransition(singleItemScrollExitTransitionResId);
            }

            final int singleItemScrollEnterTransitionResId = ta.getResourceId(FluidResourceIds.StyleableIds.SpeechHorizontalLayoutManager_singleItemScrollEnterTransition,
                    0);
            if (singleItemScrollEnterTransitionResId > 0) {
                singleItemEnterTransition = transitionInflater.inflateTransition(singleItemScrollEnterTransitionResId);
            }

            swipeEnabled = ta.getBoolean(FluidResourceIds.StyleableIds.SpeechHorizontalLayoutManager_swipeEnabled, true);
            // ANDing with the current flag keeps fast scroll off when init disabled it for
            // accessibility. A false result sets SINGLE_ITEM directly, because no RecyclerView is
            // attached yet.
            setFastScrollEnabled(fastScrollEnabled && ta.getBoolean(FluidResourceIds.StyleableIds.SpeechHorizontalLayoutManager_fastScrollModeEnabled,
                    true));
            // Default 2. updateFastScrollScale replaces it once an item background can be
            // measured.
            modeTransitionScaleFactor = ta.getFloat(FluidResourceIds.StyleableIds.SpeechHorizontalLayoutManager_modeTransitionScaleFactor,
                    2f);
        } finally {
            ta.recycle();
        }
    }

    /**
     * Setup shared by both constructors. It runs before any attribute is read.
     */
    private void init() {
        fastScrollTouchListener = new FastScrollTouchListener();
        // One scroller instance is reused for every FAST smoothScrollToPosition call.
        centeringScroller = new CenteringSmoothScroller(context);

        // Goes through the override below, so its warning is logged here as well.
        setOrientation(HORIZONTAL);

        initAnimators();

        // Reads the timeout from a system property, parsed as a long, with 1000 ms passed as the
        // default.
        fastScrollInitialTimeout = SystemProperty.getProperty("kfluid.fastScrollInitialTimeout", 1000L, new SystemProperty.Resolver<Long>() {
            @Override
            public Long resolve(final String valueString) {
                return Long.parseLong(valueString);
            }
        });
        // Accessibility or touch exploration turns fast scroll off. That also sets SINGLE_ITEM
        // mode, because no RecyclerView is attached yet.
        if (isAccessibilityEnabled()) {
            Log.d(TAG, "VoiceView enabled, disabling fastscroll");
            setFastScrollEnabled(false);
        }

        // Must use setScrollMode here, instead of directly setting the scrollMode field.
        // ScrollMode SINGLE_ITEM requires a non-null RecyclerView, which is not
        // yet available when this constructor is called.
        enterSingleItemModeRunnable = new Runnable() {
            @Override
            public void run() {
                SpeechHorizontalLayoutManager.this.setScrollMode(ScrollMode.SINGLE_ITEM);
            }
        };

        // Drives the snap step that follows a user drag in FAST mode.
        scrollStateListener = new RecyclerView.OnScrollListener() {
            // set when a drag starts, so the snap only runs once that drag has come to rest
            boolean wasDragging;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Snapping and zooming apply only to the FAST row.
                if (!isFastScrollMode()) {
                    return;
                }

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        wasDragging = true;
                        // A new drag stops a pending snap or zoom, so the list does not jump under
                        // the finger.
                        centerSnapAnimator.cancel();
                        centerZoomAnimator.cancel();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // An idle state with no drag before it, such as the end of the snap's own
                        // smooth scroll, starts no further snap, so the snap never retriggers
                        // itself.
                        if (wasDragging) {
                            wasDragging = false;
                            centerSnapAnimator.start();
                        }
                        break;

                }
            }
        };
    }

    @Override
    public int scrollVerticallyBy(final int dy, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        return 0;
    }

    /**
     * In SINGLE_ITEM mode no dx is consumed, so dragging does not move items; pages change through
     * scrollToPosition(int) instead.
     */
    @Override
    public int scrollHorizontallyBy(final int dx, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        int result;

        switch (scrollMode) {
            case SINGLE_ITEM:
                result = 0;
                break;
            default:
                result = super.scrollHorizontallyBy(dx, recycler, state);
                break;
        }

        return result;
    }

    /**
     * Only HORIZONTAL orientation is supported. Whatever is passed, {@link SpeechHorizontalLayoutManager}
     * logs a warning and proceeds with HORIZONTAL orientation.
     * @param orientation the orientation for the layout
     */
    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(HORIZONTAL);  // the only supported orientation.

        Log.w(TAG, "Unsupported Operation: setOrientation, only HORIZONTAL orientation is supported");
    }

    /**
     * SINGLE_ITEM ignores the offset and runs a page change, because a page always fills the
     * RecyclerView.
     */
    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        switch (scrollMode) {
            case SINGLE_ITEM:
                scrollToPosition(position);
                break;
            default:
                super.scrollToPositionWithOffset(position, offset);
                break;
        }
    }

    /**
     * Before attach, the mode takes effect at once. Once attached, this only starts an animation
     * and scrollMode changes when that animation reaches its switch point, so isFastScrollMode
     * reports the old mode in the meantime. An equal mode does nothing.
     */
    public void setScrollMode(ScrollMode newScrollMode) {
        if (scrollMode != newScrollMode) {
            if (recyclerView == null) {
                scrollMode = newScrollMode;
            } else {
                // The page or centered item in the current mode, read before the mode changes.
                int centeredItem = c();

                switch (newScrollMode) {
                    case SINGLE_ITEM:
                        startTransitionToSingleScroll(centeredItem);
                        break;
                    case FAST:
                        // The same position for start and target gives a translation of 0, so the
                        // list only zooms out around the current item.
                        startFastScroll(centeredItem, centeredItem);
                        break;
                    default:
                        Log.e(TAG, String.format("goToScrollMode: unknown ScrollMode '%s'", newScrollMode));
                        break;
                }
            }
        }
    }

    /**
     * Performs a swipe transition from one page to another. Usually this method will be called from
     * an overridden version of {@link #onLayoutChildren(RecyclerView.Recycler, RecyclerView.State)}}
     *
     * @param recycler The field from the {@link #onLayoutChildren(RecyclerView.Recycler, RecyclerView.State)}}
     *                 method's signature
     * @param indices  A {@link PageIndices} object containing the index of
     *                 the incoming (to be shown) page and the index of the outgoing (to be hidden)
     *                 page
     */
    protected void handlePageChange(final RecyclerView.Recycler recycler, final PageIndices indices) {
        // Both views are measured and laid out to fill the RecyclerView. Out-of-range positions
        // give null.
        View incomingView = getViewForPosition(recycler, indices.incomingIndex);
        View outgoingView = getViewForPosition(recycler, indices.outgoingIndex);

        if (incomingView != null) {
            // With no outgoing page, as after a mode switch resets the page to -1, the incoming
            // view replaces all children with no transition.
            if (indices.outgoingIndex == RecyclerView.NO_POSITION) {
                removeAllViews();
                addView(incomingView);
            } else {
                Log.d(TAG, "running page change transition");
                // A lower incoming index means going back, which counts as a RIGHT swipe. For
                // example, 4 to 3 is RIGHT and 3 to 4 is LEFT.
                final SwipeDirection direction = ( indices.incomingIndex < indices.outgoingIndex ) ? SwipeDirection.RIGHT : SwipeDirection.LEFT;
                Transition transition = getPageChangeTransition(outgoingView, incomingView, recycler, direction);
                runPageChangeTransition(transition, incomingView, outgoingView, recycler);
            }

        }
    }

    /**
     * In SINGLE_ITEM mode a layout pass only moves to pageIndices.incomingIndex. FAST mode lays
     * out as a LinearLayoutManager does.
     */
    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        final ScrollMode scrollMode = getScrollMode();
        switch (scrollMode) {
            case SINGLE_ITEM: {
                // If views are present and both indices are equal, there is no page change to
                // show. With no views the pass goes on, so a RecyclerView that was emptied gets
                // its page back.
                if (getChildCount() != 0) {
                    if (pageIndices.outgoingIndex == pageIndices.incomingIndex) {
                        return;
                    }
                }

                // Already on the incoming page, so repeated layout passes do not rerun the
                // transition.
                if (pageIndices.incomingIndex == c()) {
                    return;
                }
                // Recorded before the transition, so c() reports the new page from here on.
                c(pageIndices.incomingIndex);
                handlePageChange(recycler, pageIndices);
                break;
            }
            default:
                super.onLayoutChildren(recycler, state);
        }
    }

    /**
     * convenience method to coalesce the logic to determine which page (offscreen buffer) to
     * retrieve a view from
     */
    private View getViewForPosition(final RecyclerView.Recycler recycler, final int position) {

        View viewRetrieved;
        // The valid range is 0 to getItemCount() - 1. NO_POSITION and indices past the end, such
        // as the -1 outgoing index after a mode switch, yield null.
        if (position >= 0 && position < getItemCount()) {
            viewRetrieved = recycler.getViewForPosition(position);
            // Exact measure specs force the page to the RecyclerView's full size, and the
            // decorated layout places it at the origin.
            viewRetrieved.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layoutDecorated(viewRetrieved, 0, 0, getWidth(), getHeight());
        } else {
            Log.d(TAG, String.format("getViewForPosition: ignoring request due to index out of bounds: index=%s", position));
            viewRetrieved = null;
        }

        return viewRetrieved;
    }

    /**
     * Keeps the RecyclerView for the animations and listeners below. onDetachedFromWindow undoes
     * each addition made here.
     */
    @Override
    public void onAttachedToWindow(RecyclerView rv) {
        Log.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow(rv);
        recyclerView = rv;

        // RecyclerView offers touches to item touch listeners in the order they were added, so the
        // swipe listener gets first claim on a gesture.
        if (swipeEnabled) {
            recyclerView.addOnItemTouchListener(fastScrollTouchListener);
        }
        itemClickListener = new ItemClickListener();
        recyclerView.addOnItemTouchListener(itemClickListener);

        // custom ItemSpacingDecoration that accounts for the need to sometimes show partially offscreen views.
        itemSpacingDecoration = new ItemSpacingDecoration();
        recyclerView.addItemDecoration(itemSpacingDecoration);

        recyclerView.addOnScrollListener(scrollStateListener);

        // ends or reverses a running mode transition on touch
        transitionTouchListener = new TransitionTouchListener();
        recyclerView.addOnItemTouchListener(transitionTouchListener);

        // item animations are disabled
        recyclerView.setItemAnimator(null);

        // Starting in FAST with items shows the row briefly, then zooms into SINGLE_ITEM after the
        // timeout unless a touch cancels it. With the 1000 ms default, the switch comes one second
        // after attach.
        if (scrollMode == ScrollMode.FAST && getItemCount() > 0) {
            rv.postDelayed(enterSingleItemModeRunnable, fastScrollInitialTimeout);
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView rv, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(rv, recycler);
        // The listeners, decoration and pending mode switch added on attach are removed here.
        rv.removeOnScrollListener(scrollStateListener);
        rv.removeOnItemTouchListener(fastScrollTouchListener);
        rv.removeOnItemTouchListener(itemClickListener);
        rv.removeItemDecoration(itemSpacingDecoration);
        rv.removeOnItemTouchListener(transitionTouchListener);
        rv.removeCallbacks(enterSingleItemModeRunnable);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
            RecyclerView.State state, int position) {
        if (position == RecyclerView.NO_POSITION) {
            Log.d(TAG, "smoothScrollToPosition: NO_POSITION, doing nothing");
        } else {
            switch (scrollMode) {
                case SINGLE_ITEM:
                    // SINGLE_ITEM does not animate a scroll. It runs a page transition to the
                    // position instead.
                    scrollToPosition(position);
                    break;
                default:
                    // Reuses the single centering scroller, which ends with the target centered
                    // rather than merely visible.
                    centeringScroller.setTargetPosition(position);
                    startSmoothScroll(centeringScroller);
                    break;
            }
        }
    }

    @Override
    public void addView(View child, int position) {
        // Each child is reported to the listener with the current mode before it is added, in both
        // modes, so the listener can adapt the child's look first.
        if (scrollModeListener != null) {
            scrollModeListener.onScrollModeChanged(child, scrollMode, recyclerView);
        }
        super.addView(child, position);
    }

    @Override
    public void scrollToPosition(int position) {
        switch (scrollMode) {
            case SINGLE_ITEM:
                // Outgoing is the current page and incoming is clamped to the data set: with 5
                // items, 7 becomes 4 and -1 becomes 0. With no items the clamp gives 0, which
                // getViewForPosition then rejects, so nothing is shown.
                pageIndices.outgoingIndex = c();
                pageIndices.incomingIndex = (int) clamp(position, 0, getItemCount() - 1);
                // The same page requests no layout, so a step past either end does nothing.
                if (pageIndices.outgoingIndex != pageIndices.incomingIndex) {
                    requestLayout();
                }
                break;
            default:
                super.scrollToPosition(position);
                break;
        }
    }

    /**
     * In SINGLE_ITEM mode this returns the stored page. In FAST mode it is recomputed from the
     * visible items on each call, so it moves as the row scrolls.
     */
    public int c() {
        int result;

        switch (scrollMode) {
            case SINGLE_ITEM:
                result = singleItemPosition;
                break;
            default:
                result = findCenterPosition();
                break;
        }

        return result;
    }

    /**
     * Only stores the page and does not lay out. -1 marks no page, so the next SINGLE_ITEM layout
     * always runs a page change.
     */
    protected void c(int position) {
        singleItemPosition = position;
    }

    /**
     * Disabling switches to SINGLE_ITEM, animated if attached. Enabling changes no mode and only
     * allows later fast swipes.
     */
    public void setFastScrollEnabled(boolean enabled) {
        if (fastScrollEnabled != enabled) {
            fastScrollEnabled = enabled;
            Log.d(TAG, "fastScrollEnabled: " + fastScrollEnabled);
            if (!fastScrollEnabled) {
                setScrollMode(ScrollMode.SINGLE_ITEM);
            }
        }
    }

    public boolean isFastScrollMode() {
        return scrollMode == ScrollMode.FAST;
    }

    public void setScrollModeListener(ScrollModeListener listener) {
        scrollModeListener = listener;
    }

    public void setFastScrollItemBackgroundId(int backgroundId) {
        fastScrollItemBackgroundId = backgroundId;
    }

    /**
     * Blocks horizontal scrolling while a switch into FAST mode is being set up.
     */
    @Override
    public boolean canScrollHorizontally() {
        return super.canScrollHorizontally() && !fastScrolling;
    }

    /**
     * Expects the RecyclerView's parent to be a ViewGroup. The overlays used for mode changes are
     * added there.
     */
    private ViewGroup getRecyclerParent() {
        return (ViewGroup) recyclerView.getParent();
    }

    /**
     * creates a ViewGroup overlay that is the same size and positioning as the recyclerView.
     *
     * @return The new overlay FrameLayout
     */
    private ViewGroup createOverlayLayout() {
        // Measured and laid out by hand to the RecyclerView's size and position in its parent, so
        // views placed in it line up with the RecyclerView before any layout pass.
        final FrameLayout frameLayout = new FrameLayout(context);

        frameLayout.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
        frameLayout.layout(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getLeft() + getWidth(), recyclerView.getTop() + getHeight());

        return frameLayout;
    }

    private long getModeTransitionDuration() {
        // Scales a 300 ms base by the zoom factor: a factor of 2 gives 600 ms and 1.5 gives 450
        // ms.
        return Math.round(300f * modeTransitionScaleFactor);
    }

    /**
     * Picks the visible item nearest the center. For an odd count that is the middle item. For an
     * even count it is whichever of the two middle items is closer to the center, with a tie going
     * to the later one.
     */
    private int findCenterPosition() {
        final int startPosition = super.findFirstVisibleItemPosition();
        final int endPosition = super.findLastVisibleItemPosition();

        // One visible item, or none, returns the first position as it is, which is NO_POSITION for
        // an empty layout.
        int centerPosition = startPosition;

        if (startPosition != endPosition) {
            final int centerCandidateCount = endPosition - startPosition + 1;

            // For example, visible positions 3 to 7 give 5.
            if (centerCandidateCount % 2 == 1) {
                centerPosition = (endPosition + startPosition) / 2;
            } else {
                // For example, visible positions 3 to 6 give 4 with candidate 5. Position 5 wins
                // unless 4 is strictly closer to the center.
                centerPosition = (endPosition + startPosition) / 2;
                int temp = centerPosition + 1;
                if (Math.abs(calculateDxToCenter(findViewByPosition(centerPosition))) >= Math.abs(calculateDxToCenter(findViewByPosition(temp)))) {
                    centerPosition = temp;
                }
            }
        }

        return centerPosition;
    }

    private void initAnimators() {
        // The snap delay comes from a system property, with 250 ms as the default.
        long valueAnimatorDuration = SystemProperty.getProperty("kfluid.fastScrollCenterSnap", 250L, new SystemProperty.Resolver<Long>() {
            @Override
            public Long resolve(final String valueString) {
                return Long.parseLong(valueString);
            }
        });
        // centers the nearest item
        centerSnapAnimator = ValueAnimator.ofFloat(0, 1);
        centerSnapAnimator.setDuration(valueAnimatorDuration);
        centerSnapAnimator.addListener(new AnimatorListenerAdapter() {
            // Reset on start and set on cancel, because cancel also calls onAnimationEnd. The flag
            // keeps a cancelled timer from scrolling.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(final Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // A snap that completes in FAST mode centers the nearest item with the centering
                // scroller, then starts the zoom delay.
                if (!cancelled && isFastScrollMode()) {
                    final int centerPosition = c();
                    smoothScrollToPosition(recyclerView, null, centerPosition);

                    centerZoomAnimator.start();
                }
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                cancelled = false;
                // cancel zoomAnimator if it is still running
                centerZoomAnimator.cancel();
            }
        });

        // The delay before zooming back into SINGLE_ITEM, with 666 ms as the default.
        valueAnimatorDuration = SystemProperty.getProperty("kfluid.fastScrollCenterAndZoom", 666L, new SystemProperty.Resolver<Long>() {
            @Override
            public Long resolve(final String valueString) {
                return Long.parseLong(valueString);
            }
        });

        centerZoomAnimator = ValueAnimator.ofFloat(0, 1);
        centerZoomAnimator.setDuration(valueAnimatorDuration);
        centerZoomAnimator.addListener(new AnimatorListenerAdapter() {

            private boolean cancelled;

            @Override
            public void onAnimationCancel(final Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Zooms in only if the delay ran out undisturbed, the list is still FAST and no
                // fast scroll setup is running. With the defaults, a drag is followed by a snap
                // after 250 ms and a zoom after a further 666 ms.
                if (!cancelled && isFastScrollMode() && !fastScrolling) {
                    final int centerPosition = c();
                    centerAndZoomOnItem(centerPosition);
                }
            }

            @Override
            public void onAnimationStart(final Animator animator) {
                cancelled = false;
            }
        });
    }

    /**
     * Runs the two zoom animators backwards once per transition. The reversing flag stops repeats
     * and tells the set's end handler to stay in FAST.
     */
    private void reverseScaleAnimators() {
        if (!reversing) {
            if (scaleXAnimator != null) {
                Log.d(TAG, "reversing scaleX animator");
                scaleXAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
                scaleXAnimator.reverse();
            }

            if (scaleYAnimator != null) {
                Log.d(TAG, "reversing scaleY animator");
                scaleYAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
                scaleYAnimator.reverse();
            }

            reversing = true;
        }
    }

    /**
     * True when either accessibility or touch exploration is on.
     */
    private boolean isAccessibilityEnabled() {
        final AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        final boolean isEnabled = accessibilityManager.isEnabled();
        return accessibilityManager.isTouchExplorationEnabled() || isEnabled;
    }

    /**
     * Limits val to the range from min to max. When max is below min, min wins.
     */
    private float clamp(float val, float min, float max) {
        return Math.max(min, Math.min(max, val));
    }

    /**
     * The distance in pixels from the child's center, margins included, to the RecyclerView's
     * center. A positive value means the child sits left of center. For example, width 1000 and a
     * child from 100 to 300 with no margins give 500 - 200 = 500.
     */
    private int calculateDxToCenter(final View child) {
        final int containerCenter = getWidth() / 2;
        final RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) child.getLayoutParams());
        final int left = child.getLeft() - layoutParams.leftMargin;
        final int right = child.getRight();
        final int childCenter = left + ((right + layoutParams.rightMargin - left) / 2);
        final int dx = containerCenter - childCenter;

        Log.d(TAG, "calculateDxToCenter: " + dx);
        return dx;
    }

    /**
     * Picks swipeLeftTransition for LEFT and swipeRightTransition for RIGHT or any other value.
     */
    private Transition getPageChangeTransition(final View outgoingView,
            final View incomingView, final RecyclerView.Recycler recycler,
            final SwipeDirection direction) {
        final Transition result;

        switch (direction) {
            case LEFT:
                result = swipeLeftTransition;
                break;
            case RIGHT:
                result = swipeRightTransition;
                break;
            default:
                Log.d(TAG, "getPageChangeTransition, expected LEFT or RIGHT transition direction, defaulting to RIGHT");
                result = swipeRightTransition;
                break;
        }

        return result;
    }

    /**
     * Replaces the RecyclerView's children with the incoming view as a Scene, so the Transition
     * animates the change.
     */
    private void runPageChangeTransition(Transition transition,
            final View incomingView, final View outgoingView,
            final RecyclerView.Recycler recycler) {
        Scene rootScene = new Scene(recyclerView, incomingView);
        TransitionManager.go(rootScene, transition);
    }

    /**
     * Switches from SINGLE_ITEM to FAST with a fling. It builds the FAST background, runs the
     * optional exit transition, then scales down and scrolls from viewPosition to targetPosition.
     * It does nothing if a fast scroll is already being set up or the mode is already FAST.
     */
    private void startFastScroll(final int viewPosition, final int targetPosition) {
        if (!fastScrolling && scrollMode != ScrollMode.FAST) {

            fastScrolling = true;

            Log.d(TAG, "startFastScroll");
            // In SINGLE_ITEM mode the only child is the current page.
            final View currentView = getChildAt(0);

            // Posts the mode switch to FAST and the zoomed-in start scale. The steps below run
            // before that post.
            addFastScrollBackground(currentView, viewPosition);

            if (singleItemExitTransition != null) {
                Log.d(TAG, "Starting singleItemExit transition");
                // Moves the page into an overlay in the parent. beginDelayedTransition records the
                // parent's state, so removing the overlay right after lets the exit transition
                // animate the page out.
                recyclerView.removeView(currentView);
                final ViewGroup stagingLayout = createOverlayLayout();
                stagingLayout.addView(currentView);
                final ViewGroup hostLayout = getRecyclerParent();
                hostLayout.addView(stagingLayout);
                TransitionManager.beginDelayedTransition(hostLayout, singleItemExitTransition);
                hostLayout.removeView(stagingLayout);
            }

            // Waits for the length of the exit transition, or 0 if there is none.
            final long delayBegin = (singleItemExitTransition == null) ? 0 : singleItemExitTransition.getDuration();
            // delay the start of the scale down until the exit transition has ended.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scales the RecyclerView from the zoom factor down to 1 while alpha rises
                    // from its current value to 1, both over 1000 ms.
                    final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(modeTransitionScaleFactor, 1);
                    scaleAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
                    scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            final float value = (float) animator.getAnimatedValue();
                            recyclerView.setScaleX(value);
                            recyclerView.setScaleY(value);
                        }
                    });

                    final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(recyclerView, View.ALPHA, recyclerView.getAlpha(), 1);

                    // A set that is still running is cancelled, so two sets never drive the same
                    // properties.
                    if (fastScrollAnimatorSet != null && fastScrollAnimatorSet.isRunning()) {
                        fastScrollAnimatorSet.cancel();
                    }
                    fastScrollAnimatorSet = new AnimatorSet();
                    fastScrollAnimatorSet.playTogether(scaleAnimator, alphaAnimator);
                    fastScrollAnimatorSet.setDuration(1000);
                    fastScrollAnimatorSet.start();

                    // The fling starts 67 ms after the zoom out begins.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each item step is the first child's width plus 12, the 6 px spacing
                            // on both sides from ItemSpacingDecoration. For example, width 400
                            // from position 5 to 2 gives 412 * 3 = 1236, negated to -1236 because
                            // the target is earlier.
                            final int itemWidth = getChildAt(0).getWidth();
                            final int decorationSize = 2 * 6;
                            final int offset = itemWidth + decorationSize;
                            int fastScrollTranslation = offset * Math.abs(targetPosition - viewPosition);
                            if (targetPosition < viewPosition) {
                                fastScrollTranslation *= -1;
                            }

                            Log.d(TAG, "fastScrollTranslation: " + fastScrollTranslation);

                            translationAnimator = ValueAnimator.ofFloat(0, fastScrollTranslation);
                            translationAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
                            translationAnimator.setDuration(1000);

                            // The listener that will be invoked as animation progresses
                            translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                // Holds the last applied value, so each update scrolls only by the
                                // difference from the previous frame.
                                int lastOffset;

                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    final int interpolatedOffset = Math.round((float) animator.getAnimatedValue());
                                    recyclerView.scrollBy((interpolatedOffset - lastOffset), 0);
                                    lastOffset = interpolatedOffset;
                                }
                            });
                            // Cancel also ends the animator, so a touch that cancels the fling
                            // still starts the snap.
                            translationAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    centerSnapAnimator.start();
                                }
                            });
                            translationAnimator.start();
                            // Cleared right after the fling begins, so canScrollHorizontally
                            // reports true again for its scrollBy calls and item taps are
                            // accepted.
                            fastScrolling = false;
                        }
                    }, 67);
                }
            }, delayBegin);
        }
    }

    /**
     * Zooms the FAST row in around viewPosition and then switches to SINGLE_ITEM on that item,
     * unless a drag reverses the zoom. A call while a zoom is running is ignored.
     */
    private void startTransitionToSingleScroll(final int viewPosition) {
        if (modeTransitionAnimator == null || !modeTransitionAnimator.isRunning()) {
            // the item view's background ImageView determines the scale factor
            final View retrievedView = findViewByPosition(viewPosition);
            // Recomputes modeTransitionScaleFactor and fastScrollOffset from this item. A missing
            // view leaves both unchanged.
            updateFastScrollScale(retrievedView);

            Log.d(TAG, "startTransitionToSingleScroll mModeTransitionScaleFactor: " + modeTransitionScaleFactor);
            // Animates from the current scale to the factor, so the item grows to about page size.
            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(recyclerView, "scaleX", modeTransitionScaleFactor);
            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(recyclerView, "scaleY", modeTransitionScaleFactor);

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.setInterpolator(DECELERATE_INTERPOLATOR);
            animatorSet.setDuration(getModeTransitionDuration());
            // on end, switch to SINGLE_ITEM mode unless the transition was reversed
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animator) {
                    // The flag is cleared so the next zoom starts fresh, and the mode stays FAST.
                    if (reversing) {
                        Log.d(TAG, "reversing onAnimationEnd");
                        reversing = false;
                    } else {
                        if (singleItemEnterTransition != null) {
                            Log.d(TAG, "Starting singleItemEnter transition");
                            // Begun before the mode switch, so the enter transition animates the
                            // views the switch replaces.
                            TransitionManager.beginDelayedTransition(recyclerView, singleItemEnterTransition);
                        }
                        setScrollModeWithOffset(ScrollMode.SINGLE_ITEM, viewPosition);

                        // The page is laid out at full size, so the zoom scale is removed after
                        // the switch.
                        recyclerView.setScaleX(1);
                        recyclerView.setScaleY(1);
                    }
                }

                @Override
                public void onAnimationStart(final Animator animator) {
                    // Stops any pending snap or zoom timer so neither can start a second zoom.
                    centerSnapAnimator.cancel();
                    centerZoomAnimator.cancel();
                }
            });

            this.scaleXAnimator = scaleXAnimator;
            this.scaleYAnimator = scaleYAnimator;

            modeTransitionAnimator = animatorSet;
            animatorSet.start();
        }
    }

    /**
     * Applies a mode at once. It resets the stored page, sets the adapter again to rebuild all
     * views, and scrolls to centeringPosition. The first and last items use offset 0, because the
     * spacing decoration already centers them, and other items use fastScrollOffset. In
     * SINGLE_ITEM the offset is ignored, and the reset page makes the next layout show the item
     * with no transition.
     */
    private void setScrollModeWithOffset(final ScrollMode mode, final int centeringPosition) {
        if (scrollMode != mode) {
            scrollMode = mode;

            c(-1);
            // Setting the same adapter again makes RecyclerView drop its views and lay out anew
            // for the new mode.
            recyclerView.setAdapter(recyclerView.getAdapter());
            if (centeringPosition == 0) {
                scrollToPositionWithOffset(centeringPosition, 0);
            } else if (centeringPosition == recyclerView.getAdapter().getItemCount() - 1) {
                scrollToPositionWithOffset(centeringPosition, 0);
            } else {
                Log.d(TAG, "offset to center: " + fastScrollOffset);
                scrollToPositionWithOffset(centeringPosition, fastScrollOffset);
            }
        }
    }

    /**
     * Builds a second copy of the current item, bound to centeringPosition and reported to the
     * listener as FAST. It sits in an invisible overlay inserted first among the parent's
     * children, so the FAST item's background can be measured before the switch.
     */
    private void addFastScrollBackground(final View retrievedView, final int centeringPosition) {
        final ViewGroup currentRecyclerHostLayout = getRecyclerParent();
        final ViewGroup tempLayout = createOverlayLayout();
        final RecyclerView.ViewHolder viewHolder = recyclerView.getAdapter().createViewHolder(tempLayout, recyclerView.getChildViewHolder(retrievedView).getItemViewType());
        if (scrollModeListener != null) {
            scrollModeListener.onScrollModeChanged(viewHolder.itemView, ScrollMode.FAST, recyclerView);
        }
        recyclerView.getAdapter().bindViewHolder(viewHolder, centeringPosition);
        tempLayout.addView(viewHolder.itemView);
        currentRecyclerHostLayout.addView(tempLayout, 0, recyclerView.getLayoutParams());
        tempLayout.setVisibility(View.INVISIBLE);

        // post is called to listen for the measurement pass before the image is updated
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The overlay has been measured by now, so the scale and offset come from the FAST
                // look of the item.
                updateFastScrollScale(tempLayout);

                currentRecyclerHostLayout.removeView(tempLayout);
                // After the mode switch, the RecyclerView starts zoomed in by the factor so the
                // row first looks like the page. startFastScroll later scales it back to 1.
                setScrollModeWithOffset(ScrollMode.FAST, centeringPosition);
                Log.d(TAG, "mModeTransitionScaleFactor: " + modeTransitionScaleFactor);
                recyclerView.setScaleX(modeTransitionScaleFactor);
                recyclerView.setScaleY(modeTransitionScaleFactor);
            }
        });
    }

    /**
     * Positions past the end and NO_POSITION are ignored.
     */
    private void centerAndZoomOnItem(final int position) {
        if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
            Log.d(TAG, String.format("centerAndZoomOnItem: invalid position %d, doing nothing", position));
        } else {
            // Brings the item into view before the zoom, which looks it up with
            // findViewByPosition.
            recyclerView.scrollToPosition(position);
            startTransitionToSingleScroll(position);
        }
    }

    /**
     * Derives the zoom factor as 480 dp in pixels over the displayed background size. For example,
     * at density 2, 960 px over a 320 x 480 CENTER_CROP image uses the smaller side: 960 / 320 =
     * 3. Without a view, an ImageView or a drawable, the previous values stay.
     */
    private void updateFastScrollScale(final View view) {
        if (view == null) {
            Log.i(TAG, String.format("No view is set. Required to find id %d for fast scroll mode", fastScrollItemBackgroundId));
        } else {
            final View fastScrollItem = view.findViewById(fastScrollItemBackgroundId);

            if (!(fastScrollItem instanceof ImageView)) {
                Log.e(TAG, String.format("No background ImageView with id %d found for fast scroll mode", fastScrollItemBackgroundId));
            } else {
                final float[] dimensions = getDisplayedDimensions((ImageView) fastScrollItem);

                if (dimensions != null) {
                    final float width = dimensions[0];
                    final float height = dimensions[1];
                    final float largestDimension = Math.max(width, height);
                    final float smallestDimension = Math.min(width, height);
                    final float progressDimension;

                    switch (scaleType) {
                        case CENTER_CROP:
                            progressDimension = smallestDimension;
                            break;
                        default:
                            progressDimension = largestDimension;
                            break;
                    }

                    modeTransitionScaleFactor = dpToPx(context.getResources(), 480.0f) / progressDimension;

                    final View view_layer = fastScrollItem;
                    // For example, a 200 px wide background gives 240 - 100 - 6 = 134. The halving
                    // is integer division, so 201 px also gives 100.
                    fastScrollOffset = Math.round(240 - view_layer.getMeasuredWidth() / 2 - (6));
                }
            }
        }
    }

    /**
     * The size of the drawable as drawn: its intrinsic size times the image matrix scale. For
     * example, 200 x 300 at scale 1.6 gives 320 x 480. The result is null when the ImageView has
     * no drawable.
     */
    float[] getDisplayedDimensions(ImageView backgroundImage) {
        final float[] matrixValues = new float[9];
        backgroundImage.getImageMatrix().getValues(matrixValues);

        final Drawable backgroundDrawable = backgroundImage.getDrawable();
        final float[] dimensions;

        if (backgroundDrawable == null) {
            Log.e(TAG, "Drawable on ImageView with tag f_fast_scroll_item_background is null");
            dimensions = null;
        } else {
            final float actualWidth = backgroundDrawable.getIntrinsicWidth() * matrixValues[Matrix.MSCALE_X];
            final float actualHeight = backgroundDrawable.getIntrinsicHeight() * matrixValues[Matrix.MSCALE_Y];
            Log.d(TAG, "getDisplayedDimensions, width: " + actualWidth + ", height: " + actualHeight);
            dimensions = new float[]{actualWidth, actualHeight};
        }
        return dimensions;
    }

    /**
     * Converts dp to pixels with the display density: 480 dp at density 2 is 960 px.
     */
    float dpToPx(Resources res, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    protected ScrollMode getScrollMode() {
        return scrollMode;
    }

    /**
     * Scroll mode types. SINGLE_ITEM shows only a single item at a time and provides no insight into
     * adjacent items. FAST mode is intended to allow the user to visually scan the data set.
     */
    public enum ScrollMode {
        SINGLE_ITEM,
        FAST
    }

    private enum SwipeDirection {
        LEFT,
        RIGHT
    }

    /**
     * Called with each child as it is added in the current mode, and with the staging copy built
     * for FAST mode.
     */
    public interface ScrollModeListener {
        void onScrollModeChanged(View singleItemView, ScrollMode scrollMode,
                RecyclerView recyclerView);
    }

    /**
     * Both indices start at 0. scrollToPosition(int) fills them, and the SINGLE_ITEM layout pass reads them.
     */
    protected static final class PageIndices {
        /**
         * The page to show next.
         */
        int incomingIndex;
        /**
         * The page shown before, or -1 after a mode switch has reset the stored page.
         */
        int outgoingIndex;

        @Override
        public String toString() {
            return String.format("mIncomingIndex=%s, mOutgoingIndex=%s", incomingIndex, outgoingIndex);
        }
    }

    /**
     * A smooth scroller that ends with the target centered, timed by the mode transition duration.
     */
    private final class CenteringSmoothScroller extends android.support.v7.widget.LinearSmoothScroller {
        private final Interpolator interpolator = DECELERATE_INTERPOLATOR;

        public CenteringSmoothScroller(final Context context) {
            super(context);
        }

        private int getScrollDuration() {
            return Math.round(getModeTransitionDuration());
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Lowers the time per pixel by the 0.7777778 factor, so the seek phase before the
            // target is found moves faster.
            float result = Math.abs(super.calculateSpeedPerPixel(displayMetrics) * 0.7777778f);
            Log.d(TAG, "calculateSpeedPerPixel: " + result);
            return result;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // The direction toward the target comes from the layout manager, a LinearLayoutManager
            // here.
            return ((LinearLayoutManager) getLayoutManager()).computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
            onTargetFound(targetView, action);
        }

        void onTargetFound(final View targetView, final RecyclerView.SmoothScroller.Action action) {
            Log.d(TAG, "onTargetFound");
            // Negates the center distance. An item left of center has a positive dx, and scrolling
            // by the negative moves the content right until the item reaches the center.
            action.update(-calculateDxToCenter(targetView), 0, getScrollDuration(), interpolator);
        }

        @Override
        protected int calculateTimeForDeceleration(int dx) {
            int result;
            // Positive distances take the full mode transition duration. Zero or negative ones
            // take 0.
            if (dx > 0) {
                result = getScrollDuration();
            } else {
                result = 0;
            }

            return result;
        }

        @Override
        protected int calculateTimeForScrolling(int timeForScrolling) {
            // Stretches the base scroll time by dividing by 0.7777778, so 70 ms becomes 90 ms.
            return Math.round(super.calculateTimeForScrolling(timeForScrolling) / 0.7777778f);
        }
    }

    /**
     * While a zoom into SINGLE_ITEM runs, a tap, a double tap or a small scroll ends it at once,
     * and a horizontal scroll over 10 px reverses it. Otherwise it claims nothing.
     */
    private final class TransitionTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    // A reversed zoom counts as not running, so a later gesture neither ends nor
                    // reverses it again.
                    private boolean isTransitionRunning() {
                        return modeTransitionAnimator != null && modeTransitionAnimator.isRunning()
                                && !reversing;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return endTransition();
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
                        boolean result = false;
                        if (isTransitionRunning()) {
                            // distanceX is the move since the last scroll callback, so only a
                            // quick sideways motion reverses the zoom.
                            if (Math.abs(distanceX) > 10) {
                                reverseScaleAnimators();
                            } else {
                                result = endTransition();
                            }
                        }
                        return result;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return endTransition();
                    }

                    private boolean endTransition() {
                        boolean result;
                        if (isTransitionRunning()) {
                            // end() jumps to the final values and runs the end handler, so the
                            // switch to SINGLE_ITEM happens now.
                            modeTransitionAnimator.end();
                            result = true;
                        } else {
                            result = false;
                        }
                        return result;
                    }
                });


        @Override
        public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {
            // A handled gesture makes RecyclerView send the rest of it to this listener, which
            // keeps it from the list.
            return gestureDetector.onTouchEvent(e);
        }

        @Override
        public void onTouchEvent(final RecyclerView rv, final MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {

        }
    }

    /**
     * Handles taps on items in FAST mode. On each event offered to it, it cancels the delayed
     * switch to SINGLE_ITEM and any running fling.
     */
    private final class ItemClickListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onScroll(MotionEvent downEvent1, MotionEvent e2, float velX,
                            float distanceY) {
                        return super.onScroll(downEvent1, e2, velX, distanceY);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // A tap-up counts as a click.
                        return true;
                    }
                });

        @Override
        public void onTouchEvent(final RecyclerView rv, final MotionEvent e) {

        }

        @Override
        public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {
            boolean result = false;

            // Any touch stops the initial FAST row from switching on its own.
            recyclerView.removeCallbacks(enterSingleItemModeRunnable);

            if (translationAnimator != null && translationAnimator.isRunning()) {
                // cancel the animation in progress for the long fast scroll
                translationAnimator.cancel();
            }

            // Only events over a child reach the gesture detector, and only in FAST mode with no
            // fast scroll being set up.
            if (!fastScrolling && scrollMode == ScrollMode.FAST) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    if (gestureDetector.onTouchEvent(e)) {
                        // A child without an adapter position gives NO_POSITION, which
                        // centerAndZoomOnItem ignores.
                        onItemClicked(rv.getChildAdapterPosition(child));
                        result = true;
                    }
                }
            }

            return result;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
            // not implemented for the fast scroll item click handler
        }

        /**
         * Stops the snap and zoom timers so only the tapped item is zoomed.
         */
        private void onItemClicked(final int position) {
            Log.d(TAG, "FastScrollItemClickListener: itemClicked");
            centerSnapAnimator.cancel();
            centerZoomAnimator.cancel();
            centerAndZoomOnItem(position);
        }
    }

    /**
     * In SINGLE_ITEM mode it claims horizontal drags past the slop and decides once per gesture
     * between a page step and a fast scroll. The choice depends on how many move events were
     * faster than the minimum velocity.
     */
    private final class FastScrollTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * At least 60 px, or the system touch slop if that is larger.
         */
        private final int touchSlop = Math.max(60,
                ViewConfiguration.get(context).getScaledTouchSlop());
        /**
         * Obtained once and reused, cleared on each down event.
         */
        private final VelocityTracker velocityTracker = VelocityTracker.obtain();
        private float startX;
        private boolean dragging;
        private int moveCount;
        private int fastCount;
        private boolean checked;

        @Override
        public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {
            boolean startedTracking = false;
            // Only SINGLE_ITEM drags are claimed. FAST drags stay with RecyclerView's own
            // scrolling.
            if (scrollMode == ScrollMode.SINGLE_ITEM) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        velocityTracker.clear();
                        velocityTracker.addMovement(e);
                        startX = e.getX();
                        moveCount = 0;
                        fastCount = 0;
                        // checked is cleared so the new gesture gets exactly one decision.
                        checked = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (!dragging && Math.abs(e.getX() - startX) > touchSlop) {
                            dragging = true;
                        }
                        moveCount++;
                        break;
                }

                // Once dragging starts, RecyclerView sends the rest of the gesture to
                // onTouchEvent.
                startedTracking = dragging;
            }
            return startedTracking;
        }

        @Override
        public void onTouchEvent(final RecyclerView rv, final MotionEvent e) {
            final int action = e.getActionMasked();

            velocityTracker.addMovement(e);

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    moveCount++;
                    // Moves counted here add to those counted before the intercept.
                    checkFastScroll(false, getDeltaX(e), getVelocityX(e));
                    break;
                case MotionEvent.ACTION_UP:
                    dragging = false;

                    // A gesture that ends before reaching the minimum move count is decided on
                    // release.
                    if (!checked) {
                        checkFastScroll(true, getDeltaX(e), getVelocityX(e));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {

        }

        private float getDeltaX(MotionEvent event) {
            return event.getX() - startX;
        }

        private float getVelocityX(MotionEvent event) {
            final int pointerId = event.getPointerId(event.getActionIndex());
            // Units of 1000 give pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            return android.support.v4.view.VelocityTrackerCompat.getXVelocity(velocityTracker, pointerId);
        }

        private void navigate(float deltaX) {
            final int centerPosition = c();
            // A leftward drag (negative deltaX) goes to the next position. Anything else,
            // including 0, goes to the previous one. scrollToPosition(int) clamps the result to the valid range.
            if (deltaX < 0) {
                SpeechHorizontalLayoutManager.this.scrollToPosition(centerPosition + 1);
            } else {
                SpeechHorizontalLayoutManager.this.scrollToPosition(centerPosition - 1);
            }
        }

        /**
         * Counts move events faster than the minimum velocity. After enough moves, or on release,
         * it picks a fast scroll when the fast share is high enough: 8 fast of 12 passes 12 * 0.6
         * = 7.2, while 7 of 12 only steps one page.
         */
        private void checkFastScroll(boolean force, final float deltaX, final float velocityX) {
            if (!checked) {
                if (Math.abs(velocityX) > getMinVelocity()) {
                    fastCount++;
                }

                if (force || moveCount >= getMinDetections()) {
                    Log.d(TAG, String.format("check: %s fast of %s, vx = %s", fastCount, moveCount, velocityX));
                    if (fastScrollEnabled && fastCount >= moveCount * getRequiredPercentage()) {
                        final int centerPosition = c();
                        // The sign of the drag as +1 or -1. A deltaX of 0 gives NaN, which
                        // Math.round turns into 0.
                        final int direction = Math.round(deltaX / Math.abs(deltaX));

                        // nothing to fast scroll towards at either end of the list
                        if ((centerPosition == 0 && direction > 0)
                                || (centerPosition
                                == (recyclerView.getAdapter().getItemCount() - 1) && direction
                                < 0)) {
                            // Leaving before checked is set lets later moves in the same gesture
                            // run the check again.
                            return;
                        }
                        // One item plus the whole part of ln(1 + |v| / 1000). For example, 3000
                        // px/s gives 1 + 1 = 2 items and 10000 px/s gives 2 + 1 = 3.
                        final int fastScrollDeltaItems = Double.valueOf(
                                Math.log1p(Math.abs(velocityX / 1000.0f))).intValue() + 1;
                        // A rightward drag (direction 1) moves to earlier items, and the result is
                        // clamped to the list. For example, going back 3 items from position 1
                        // gives 0.
                        final int toCenterPosition =
                                Math.min(Math.max(0, centerPosition - direction
                                        * fastScrollDeltaItems), (recyclerView.getAdapter().getItemCount() - 1));
                        startFastScroll(centerPosition, toCenterPosition);
                    } else {
                        Log.d(TAG, "NAVIGATE:");
                        // Rounded to whole pixels, so a drag of under half a pixel counts as 0 and
                        // goes back a page.
                        navigate(Math.round(deltaX));
                    }
                    // Marks the gesture as decided, so later moves and the release trigger no
                    // further decision.
                    checked = true;
                }
            }
        }

        /**
         * Each of these getters reads its system property on every call, with defaults of 2500
         * px/s, 12 moves and 0.60.
         */
        private float getMinVelocity() {
            return SystemProperty.getProperty("kfluid.fastScrollMinVelocity", 2500.0f,
                    new SystemProperty.Resolver<Float>() {
                        @Override
                        public Float resolve(final String valueString) {
                            return Float.parseFloat(valueString);
                        }
                    });
        }

        private float getMinDetections() {
            return SystemProperty.getProperty("kfluid.fastScrollMinDetections", 12.0f,
                    new SystemProperty.Resolver<Float>() {
                        @Override
                        public Float resolve(final String valueString) {
                            return Float.parseFloat(valueString);
                        }
                    });
        }

        public float getRequiredPercentage() {
            return SystemProperty.getProperty("kfluid.fastScrollReqPercentage", 0.60f,
                    new SystemProperty.Resolver<Float>() {
                        @Override
                        public Float resolve(final String valueString) {
                            return Float.parseFloat(valueString);
                        }
                    });
        }
    }

    /**
     * In FAST mode only, it puts 6 px on both sides of each item and insets the first and last
     * items so they can sit centered. For example, a 1080 px parent and a 400 px item give an
     * inset of 340 px.
     */
    private final class ItemSpacingDecoration extends
                                              RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view,
                RecyclerView parent,
                RecyclerView.State state) {

            // SINGLE_ITEM gets no offsets, so the page fills the RecyclerView.
            if (scrollMode == ScrollMode.FAST) {
                final int itemPosition = parent.getChildAdapterPosition(view);
                // We will always want at least this much space between adjacent items.
                outRect.left = 6;
                outRect.right = 6;

                if (itemPosition == 0) {
                    // measure(0, 0) passes UNSPECIFIED for both axes, which gives the item's
                    // natural width before layout.
                    view.measure(0, 0);
                    outRect.left = (parent.getWidth() - view.getMeasuredWidth()) / 2;
                }

                if (itemPosition == (parent.getAdapter().getItemCount() - 1)) {
                    view.measure(0, 0);
                    outRect.right = (parent.getWidth() - view.getMeasuredWidth()) / 2;
                }
            }
        }
    }
}
