package amazon.fluid.widget;

import amazon.fluid.R;
import amazon.fluid.util.ClickDisambiguator;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Base container that shows a cover image and anchors state presentations over it.
 * <p/>
 * Internally, this class places an {@link ImageView} inside itself as an {@link AnchorLayout}.
 * States are anchored inside the layout, whose size matches the measured size of the image view.
 */
abstract class BaseStateContainer extends AnchorLayout implements PresentationHost<PlaceholderItem>,
        ItemManager {

    /**
     * Manages the states shown by this container.
     */
    private final StateManager<BaseStateContainer> stateManager;
    /**
     * A single static instance is passed to every state manager this class creates.
     */
    static final ViewGroups sharedStateCache = new ViewGroups();

    private final ImageView coverImageView;

    private final Matrix imageMatrix;
    private Context presentationContext;
    private float cornerRadius;

    /** Factory used to generate states for the image view. */
    private final PlaceholderItem stateFactory;
    private final PresenterPool presenterFactory;

    /**
     * Z-order of badge state ids, loaded from the badge z-order array resource.
     */
    private static final SparseIntArray zOrderIndex = new SparseIntArray();

    /**
     * The fully qualified class name is used as the log tag.
     */
    private static final String logTag = BaseStateContainer.class.getName();

    /**
     * Comparator that sorts by z-order.
     */
    private static final Comparator<ViewState> stateOrderComparator = new Comparator<ViewState>() {
        @Override
        public int compare(ViewState d, ViewState d2) {
            // Ids missing from zOrderIndex read as 0, so they sort before every listed id.
            // Comparing instead of subtracting cannot overflow.
            int i1 = zOrderIndex.get(d.getStateId());
            int i2 = zOrderIndex.get(d2.getStateId());
            return i1 < i2 ? -1 : i1 == i2 ? 0 : 1;
        }
    };

    /**
     * Selectable background drawn over the cover image once the view becomes interactive.
     */
    private Drawable selectableBackground;

    private boolean useRoundedCorners;

    /**
     * Initializes a new instance of this class.
     *
     * @param context the context of the application package in which this image view is operating.
     */
    public BaseStateContainer(Context context) {
        this(context, null);
    }

    public BaseStateContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint({"ResourceType", "NewApi"})
    public BaseStateContainer(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);

        // Reused on every measure, and reset each time before fitCoverMatrix adds to it.
        this.imageMatrix = new Matrix();

        this.stateFactory = createStateFactory();
        this.stateManager = createStateManager();
        this.presenterFactory = createPresenterFactory(context);

        // Explicitly define style attributes to be read.
        int[] attributes = {
                android.R.attr.scaleType,
                R.attr.f_coverStateContainerUseRoundedCorners,
                R.attr.f_coverStateContainerRoundedCornerRadius,
                defStyle
        };
        // obtainStyledAttributes requires the attribute ids in ascending order, so each value is
        // found by binarySearch for its id rather than by position.
        Arrays.sort(attributes);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                attributes, defStyle, R.style.Widget_Fluid_CoverStateContainer);

        // defStyle is both the default style attribute and one of the attributes read. Its value,
        // a style resource, becomes the theme of presentationContext.
        int presentationStyle = styledAttributes.getResourceId(Arrays.binarySearch(attributes, defStyle), -1);
        // The int value is used as an ordinal of ImageView.ScaleType, so the attribute's values
        // must follow the enum order. -1 means unset.
        int index = styledAttributes.getInt(Arrays.binarySearch(attributes, android.R.attr.scaleType), -1);
        this.useRoundedCorners = styledAttributes.getBoolean(
                Arrays.binarySearch(attributes, R.attr.f_coverStateContainerUseRoundedCorners), false);
        this.cornerRadius = styledAttributes.getDimension(
                Arrays.binarySearch(attributes, R.attr.f_coverStateContainerRoundedCornerRadius),
                context.getResources().getDimension(R.dimen.f_cover_state_container_corner_radius));

        styledAttributes.recycle();

        this.presentationContext = new ContextThemeWrapper(context, presentationStyle);

        // The table is static and filled only by the first instance constructed; later instances
        // reuse it.
        if (zOrderIndex.size() == 0) {
            TypedArray array = context.getResources().obtainTypedArray(R.array.f_badgeZOrder);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                int image = array.getResourceId(i, -1);
                // Positions are stored from 1, so an array of A, B, C maps to 1, 2, 3 and 0 stays
                // free for unlisted ids.
                zOrderIndex.put(image, i + 1);
            }

            array.recycle();
        }

        this.coverImageView = new ImageView(context);
        coverImageView.setAdjustViewBounds(true);
        if (index != -1) {
            coverImageView.setScaleType(ImageView.ScaleType.values()[index]);
        } else {
            coverImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The radius is read each time the outline is computed, so a setCornerRadius
                    // call shows the next time the outline is rebuilt.
                    outline.setRoundRect(0 , 0, getWidth(), getHeight(), cornerRadius);
                }
            });
            // Outline clipping exists only from API 21. On older versions the corners stay square
            // whatever the attribute says.
            setClipToOutline(useRoundedCorners);
        }

        // The image is centered in this layout, and onMeasure sizes the layout to exactly the
        // image.
        AnchorLayoutParams innerParams = new AnchorLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, AnchorLayoutParams.HorizontalAlignment.MIDDLE,
                AnchorLayoutParams.VerticalAlignment.MIDDLE);
        // the dimension of the inner view becomes that of the scaled, adjusted image in the view
        // regardless of parent dimensions
        addView(this.coverImageView, innerParams);
    }

    private void updateSelectableBackground() {
        // The selectable background is resolved only once, the first time we are made
        // clickable, focusable, or long-clickable.
        if (selectableBackground == null) {
            // If the view is not yet interactive, nothing is resolved and a later setter retries.
            if (isFocusable() || isClickable() || isLongClickable()) {
                int[] attrs = new int[]{R.attr.f_selectableGridItemBackground };
                TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs);
                selectableBackground = styledAttrs.getDrawable(0);

                if (selectableBackground != null) {
                    // The callback and verifyDrawable let this drawable's invalidations and
                    // animations reach this view.
                    selectableBackground.setCallback(this);
                    selectableBackground.setVisible(true, false);
                }

                styledAttrs.recycle();
            }
        }
    }

    /**
     * Creates a factory for creating presenters for this image view.
     *
     * @param context a context.
     * @return an instance of a presenter factory.
     */
    protected abstract PresenterPool createPresenterFactory(Context context);

    /**
     * Constructs a factory that creates states for this image view. The default implementation
     * simply calls the constructor for the {@link PlaceholderItem} class.
     *
     * @return the placeholder state factory.
     */
    protected PlaceholderItem createStateFactory() {
        return new PlaceholderItem();
    }

    @Override
    public void addItem(final AbstractViewStatePresenter presenter) {
        // add the presenter's view inside of this layout
        View view = presenter.getView();
        Object anchor = presenter.getAnchorPoint();

        // Presentations without a view or without AnchorLayoutParams are not added. Only a
        // non-null view is logged.
        if (view == null || !(anchor instanceof AnchorLayoutParams)) {
            if (view != null) {
                Log.w(logTag,
                        "Could not anchor state presentation: " + presenter + ", anchor: " + anchor);
            }
        }
        else {
            AnchorLayoutParams params = (AnchorLayoutParams) anchor;
            ViewParent parent = view.getParent();

            if (parent == null) {
                addView(view, params);
            }
            else if (parent != this) {
                // A view owned by another parent cannot be anchored here.
                throw new IllegalStateException("Was not the parent during anchor, parent was: " +
                        parent + ", we are: " + this + ", presenter: " + view);
            }
            else {
                // Already a child: move it to the top and re-anchor it if needed.
                view.bringToFront();
                // A re-added presentation is moved to the top of the drawing order. Its params are
                // replaced only when they are a different object.
                AnchorLayoutParams oldAnchor = (AnchorLayoutParams) view.getLayoutParams();
                if (oldAnchor != params) view.setLayoutParams(params);
            }
        }
    }

    /**
     * Scales the drawable to fit inside the image view, centered horizontally and aligned
     * to the bottom.
     *
     * @param matrix the matrix to transform.
     * @param imageView the image view holding the drawable.
     */
    protected void fitCoverMatrix(Matrix matrix, ImageView imageView) {
        if (imageView.getDrawable() != null) {
            // get the actual size of the drawable
            int dw = imageView.getDrawable().getIntrinsicWidth();
            int dh = imageView.getDrawable().getIntrinsicHeight();

            // get size of the view in the parent dimension
            int vw = imageView.getMeasuredWidth();
            int vh = imageView.getMeasuredHeight();

            // scale so the whole image fits inside the view
            float scale = Math.min(vw * 1.0f / dw, vh * 1.0f / dh);

            // The scale is applied before the translation, so the offsets are in view pixels.
            matrix.postScale(scale, scale);

            // center horizontally and align to the bottom of the view
            matrix.postTranslate((vw - scale * dw) / 2f, vh - scale * dh);
        }
    }

    @Override
    public void updateItems(Set<ViewState> previous, ArrayList<ViewState> next) {
        // The previous and next arguments are not used; the list from getStates is sorted by badge
        // z-order.
        Collections.sort((ArrayList)getStates(), stateOrderComparator);
    }

    StateManager<BaseStateContainer> createStateManager() {
        return new StateManager<BaseStateContainer>(this, this, sharedStateCache);
    }

    @Override
    public void removeItem(AbstractViewStatePresenter presenter) {
        // The view is removed from whatever parent holds it, even if that parent is not this
        // container.
        View view = presenter.getView();
        if (view != null && view.getParent() != null) {
            ViewGroup parent = ((ViewGroup) view.getParent());
            parent.removeView(view);
        }
    }

    @Override
    public void clearItems() {
        // do nothing
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the selectable background covers the image and the states.
        // Its bounds follow the image's current position on each draw.
        super.dispatchDraw(canvas);

        if (selectableBackground != null) {
            selectableBackground.setBounds(coverImageView.getLeft(), coverImageView.getTop(),
                    coverImageView.getRight(), coverImageView.getBottom());
            selectableBackground.draw(canvas);
        }
    }

    @Override
    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        // Hotspots exist only from API 21, so the runtime check guards the call on older devices.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (selectableBackground != null) {
                selectableBackground.setHotspot(x, y);
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (selectableBackground != null && selectableBackground.isStateful()) {
            selectableBackground.setState(getDrawableState());
        }
    }

    /**
     * @return The scale type for the inner bitmap image (the cover image proper).
     */
    public ImageView.ScaleType getCoverImageScaleType() {
        return coverImageView.getScaleType();
    }

    /**
     * @return
     *  The view containing the cover, in the case something finer-grain than the cover
     *  container is required.
     */
    public ImageView getCoverImageView() {
        return this.coverImageView;
    }

    @Override
    public Context getPresentationContext() {
        return presentationContext;
    }

    public ViewStateStore getStateFactory() {
        return getPlaceholderStateFactory();
    }

    public PlaceholderItem getPlaceholderStateFactory() {
        return stateFactory;
    }

    @Override
    public PresenterPool getStatePresenterFactory() {
        return presenterFactory;
    }

    public List<ViewState> getStates() {
        return stateManager.getStates();
    }

    public void addState(ViewState state) {
        stateManager.addState(state);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (selectableBackground != null && selectableBackground.isStateful()) {
            selectableBackground.jumpToCurrentState();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // These calls come before the superclass call, so the state manager's pending work is done
        // before children are attached, detached, laid out or measured.
        stateManager.ensureStateTransactionsComplete();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stateManager.ensureStateTransactionsComplete();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (selectableBackground != null) {
            // Hiding and then showing with restart set to true restarts the drawable's animations
            // on each focus change.
            selectableBackground.setVisible(false, true);
            selectableBackground.setVisible(true, true);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        AccessibilityUtils.appendChildLabels(info, this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        stateManager.ensureStateTransactionsComplete();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The image is measured first because fitCoverMatrix reads its measured size.
        this.coverImageView.measure(widthMeasureSpec, heightMeasureSpec);
        if (this.coverImageView.getScaleType() == ImageView.ScaleType.MATRIX) {
            imageMatrix.reset();
            this.fitCoverMatrix(imageMatrix, this.coverImageView);
            this.coverImageView.setImageMatrix(imageMatrix);
        }

        // This container takes exactly the measured size of the cover image.
        int imageWidth = coverImageView.getMeasuredWidth();
        int imageHeight = coverImageView.getMeasuredHeight();

        // This container is then measured at exactly the image's size, so anchored states lay out
        // over the image, not over the space the parent offered.
        stateManager.ensureStateTransactionsComplete();
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        updateSelectableBackground();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setCover(int resId) {
        this.coverImageView.setImageResource(resId);
    }

    public void setCover(Drawable cover) {
        this.coverImageView.setImageDrawable(cover);
    }

    /**
     * The scale type for the inner bitmap image (the cover image proper). See
     * {@link android.widget.ImageView ImageView} for more information.
     *
     * @param scaleType The supported scaleType for cover images.
     */
    public void setCoverImageScaleType(ImageView.ScaleType scaleType) {
        this.coverImageView.setScaleType(scaleType);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        updateSelectableBackground();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        ViewGroup.LayoutParams imageParams = coverImageView.getLayoutParams();
        // The cover image gets the same width and height rules as the container.
        imageParams.width = params.width;
        imageParams.height = params.height;
        coverImageView.setLayoutParams(imageParams);
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        super.setLongClickable(longClickable);
        updateSelectableBackground();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Wrap non-null listeners so all cover state containers disambiguate clicks.
        if (listener == null || listener instanceof ClickDisambiguator) {
            // Null listeners and listeners that are already wrapped are passed through unchanged,
            // so a listener is never wrapped twice.
            super.setOnClickListener(listener);
        }
        else {
            super.setOnClickListener(new ClickDisambiguator(
                    listener, getContext().getString(R.string.f_multiple_focusable_select_item)));
        }
    }

    @Override
    public void setPressed(boolean pressed) {

        // Retrieve the best handle to the currently displayed drawable displayed by the
        // background selector and tap into it press events.
        if (selectableBackground != null && isPressed() != pressed) {
            // This acts only when the pressed state actually changes. It runs before
            // super.setPressed, so isPressed() still returns the old value here.
            Drawable drawable = selectableBackground.getCurrent();
            if (drawable != null && drawable instanceof TransitionDrawable) {
                TransitionDrawable TD = (TransitionDrawable) drawable;
                if (pressed) {
                    if (isLongClickable()) {
                        // On long-clickable views the transition lasts the long-press timeout, so
                        // it completes when a long press would fire.
                        TD.startTransition(ViewConfiguration.getLongPressTimeout());
                    } else {
                        TD.resetTransition();
                    }
                }
                else {
                    TD.resetTransition();
                }
            }
        }

        super.setPressed(pressed);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public void setUseRoundedCorners(boolean useRoundedCorners) {
        this.useRoundedCorners = useRoundedCorners;
        // The value is stored on every version, but clipping applies only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(this.useRoundedCorners);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || (who == selectableBackground);
    }
}
