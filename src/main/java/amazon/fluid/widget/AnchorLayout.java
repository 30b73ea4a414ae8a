/*
 * Lays out overlapping children, pinning each to one of nine anchor points of the padded parent
 * box by a horizontal and a vertical alignment held in AnchorLayoutParams. onMeasure sizes the
 * layout to the largest child plus its margins and padding. It then re-measures children that
 * asked for MATCH_PARENT along an axis whose spec is UNSPECIFIED, once that size is known.
 * onLayout places each child from its measured size, alignment and margins. Params come from XML
 * attributes, from another LayoutParams, or default to WRAP_CONTENT anchored LEFT and TOP.
 */
package amazon.fluid.widget;

import amazon.fluid.R;
import amazon.fluid.widget.AnchorLayout.AnchorLayoutParams.HorizontalAlignment;
import amazon.fluid.widget.AnchorLayout.AnchorLayoutParams.VerticalAlignment;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Iterator;

/**
 * A Layout where the positions of the children can be described relative
 * to a parent anchor. For example, a child view can be specified to be at
 * <code>LEFT</code>, <code>TOP</code> of its parent. Or, for example, it can
 * be <code>MIDDLE</code>, <code>MIDDLE</code> in its parent view.
 */
public class AnchorLayout extends ViewGroup {

    /**
     * Children met during one onMeasure pass that need a second measure against the computed size.
     * Being a set, a child is queued at most once, and the set is emptied at the end of every
     * onMeasure.
     */
    private HashSet<View> pendingMeasureViews = new HashSet<View>();
    public AnchorLayout(Context context) {
        this(context, null);
    }

    public AnchorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Children may draw into the padding area, and the group itself draws nothing, so its
        // onDraw is skipped.
        setClipToPadding(false);
        setWillNotDraw(true);
    }

    /**
     * Builds params from XML attributes; readAttributes fills in the alignments as well as size
     * and margins.
     */
    public AnchorLayoutParams createLayoutParams(AttributeSet attrs) {
        return new AnchorLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type fail this check, so the framework converts them through
        // generateLayoutParams(ViewGroup.LayoutParams) before the child is added.
        return p instanceof AnchorLayoutParams;
    }

    protected AnchorLayoutParams newDefaultLayoutParams() {
        return new AnchorLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                HorizontalAlignment.LEFT, VerticalAlignment.TOP);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return newDefaultLayoutParams();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only the size is taken from p here; the alignments keep their LEFT and TOP field
        // defaults.
        return new AnchorLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children overlap; each is placed against the padded parent box independently. INVISIBLE
        // children are measured and laid out; only GONE children are skipped.
        final int childCount = getChildCount();

        // Child coordinates are relative to this view, so the box runs from the padding to the
        // size minus the padding. For example, a 200-wide layout with 10 padding on each side
        // gives 10..190.
        final int parentLeft = getPaddingLeft();
        final int parentRight = right - left - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = bottom - top - getPaddingBottom();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final AnchorLayoutParams layoutParams = (AnchorLayoutParams) child.getLayoutParams();

                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                int layoutLeft;
                int layoutRight;

                if (layoutParams.horizontalAlignment == HorizontalAlignment.LEFT) {
                    layoutLeft = parentLeft + layoutParams.leftMargin;
                    layoutRight = layoutLeft + childWidth;
                } else if (layoutParams.horizontalAlignment == HorizontalAlignment.MIDDLE) {
                    // Centres with round-half-up. In a 10..190 box, a 51-wide child gets (180 -
                    // 51) * 0.5 + 0.5 = 65, so it spans 75..126. A child wider than the box gets a
                    // negative offset and overhangs both sides.
                    layoutLeft =
                            parentLeft + (int) ((parentRight - parentLeft - childWidth) * 0.5f + 0.5f);
                    // Only one margin applies when centred: the one with the larger absolute
                    // value, with a tie going to the left. A left margin shifts the child right
                    // and a right margin shifts it left; for example, left 4 and right 10 moves it
                    // 10 to the left.
                    if (Math.abs(layoutParams.leftMargin) >= Math.abs(layoutParams.rightMargin)) {
                        layoutLeft += layoutParams.leftMargin;
                    } else {
                        layoutLeft -= layoutParams.rightMargin;
                    }
                    layoutRight = layoutLeft + childWidth;
                } else if (layoutParams.horizontalAlignment == HorizontalAlignment.RIGHT) {
                    // Measured from the right edge, so a child wider than the box extends past the
                    // left padding.
                    layoutRight = parentRight - layoutParams.rightMargin;
                    layoutLeft = layoutRight - childWidth;
                } else {
                    // Reached only when horizontalAlignment is null, which the four-argument
                    // params constructor allows.
                    throw new IllegalArgumentException("No horizontal alignment was set");
                }

                int layoutTop;
                int layoutBottom;

                if (layoutParams.verticalAlignment == VerticalAlignment.TOP) {
                    layoutTop = parentTop + layoutParams.topMargin;
                    layoutBottom = layoutTop + childHeight;
                } else if (layoutParams.verticalAlignment == VerticalAlignment.MIDDLE) {
                    layoutTop =
                            parentTop + (int) ((parentBottom - parentTop - childHeight) * 0.5f + 0.5f);
                    // Same rule vertically: the larger of the top and bottom margins moves the
                    // centred child, down for top and up for bottom.
                    if (Math.abs(layoutParams.topMargin) >= Math.abs(layoutParams.bottomMargin)) {
                        layoutTop += layoutParams.topMargin;
                    } else {
                        layoutTop -= layoutParams.bottomMargin;
                    }
                    layoutBottom = layoutTop + childHeight;
                } else if (layoutParams.verticalAlignment == VerticalAlignment.BOTTOM) {
                    layoutBottom = parentBottom - layoutParams.bottomMargin;
                    layoutTop = layoutBottom - childHeight;
                } else {
                    throw new IllegalArgumentException("No vertical alignment was set");
                }

                // The laid-out size always equals the measured size; margins only move the child
                // and never shrink it.
                child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;
        // Collects the too-small bits reported by children, so resolveSizeAndState can report them
        // upward.
        int childState = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // No space is subtracted for siblings, because every child gets the whole parent spec.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            final AnchorLayoutParams lp = (AnchorLayoutParams) child.getLayoutParams();

            int horizontalMargins = lp.leftMargin + lp.rightMargin;
            int verticalMargins = lp.topMargin + lp.bottomMargin;
            // The layout must fit its largest child including that child's margins; the width and
            // height maxima may come from different children.
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + horizontalMargins);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + verticalMargins);
            childState = combineMeasuredStates(childState, child.getMeasuredState());

            // A MATCH_PARENT child measured under an UNSPECIFIED spec has no size to fill yet. It
            // is measured again below, once the largest sibling is known.
            if ((widthMode == MeasureSpec.UNSPECIFIED && lp.width == LayoutParams.MATCH_PARENT)
                    || (heightMode == MeasureSpec.UNSPECIFIED && lp.height == LayoutParams.MATCH_PARENT)) {
                pendingMeasureViews.add(child);
            }

        }

        // Account for padding too
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();

        // Check against our minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        // The minimum is taken after padding is added, so it bounds the full size rather than just
        // the content.
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        for (Iterator<View> it = pendingMeasureViews.iterator(); it.hasNext(); ) {
            View child = it.next();
            AnchorLayoutParams lp = (AnchorLayoutParams) child.getLayoutParams();

            // Both dimensions become AT_MOST the computed size, even if only one was MATCH_PARENT;
            // measureChildWithMargins removes padding and margins once. The child then fills up to
            // the largest sibling.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);

            int childHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            // This pass overwrites the child's first measurement, and its state bits are merged as
            // well.
            measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);

            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }

        // The spec can still clamp the computed size. Height state is shifted so the too-small
        // flag lands in the height position of the combined state.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
        // Clearing here keeps the queue empty between passes, so a child is never re-measured
        // against an older size.
        pendingMeasureViews.clear();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Pressed feedback on children is shown immediately rather than delayed.
        return false;
    }

    /**
     * Margin params plus one alignment per axis. These are the only values onLayout uses to place
     * a child.
     */
    public static class AnchorLayoutParams extends MarginLayoutParams {

        /**
         * These defaults also apply when params are built from another LayoutParams, because that
         * constructor does not set the alignments.
         */
        private final static HorizontalAlignment defaultHorizontalAlignment = HorizontalAlignment.LEFT;
        private final static VerticalAlignment defaultVerticalAlignment = VerticalAlignment.TOP;
        /**
         * The horizontal alignment parameters. Default to LEFT.
         */
        @ViewDebug.ExportedProperty(category = "layout")
        public HorizontalAlignment horizontalAlignment = defaultHorizontalAlignment;

        /**
         * The vertical alignment parameters. Default to TOP.
         */
        @ViewDebug.ExportedProperty(category = "layout")
        public VerticalAlignment verticalAlignment = defaultVerticalAlignment;

        /**
         * Creates a new set of layout parameters with the specified values.
         *
         * @param width
         *        Either {@link #MATCH_PARENT},
         *        {@link #WRAP_CONTENT} or a fixed size in pixels.
         * @param height
         *        Either {@link #MATCH_PARENT},
         *        {@link #WRAP_CONTENT} or a fixed size in pixels.
         */
        public AnchorLayoutParams(int width, int height, HorizontalAlignment horizontalAlignment,
                                  VerticalAlignment verticalAlignment) {
            super(width, height);
            this.horizontalAlignment = horizontalAlignment;
            this.verticalAlignment = verticalAlignment;
        }

        /**
         * Extracts the layout parameters from the supplied attributes.
         *
         * @param c
         *        the application environment
         * @param attrs
         *        the set of attributes from which to extract the layout
         *        parameters' values
         */
        public AnchorLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // The superclass has already read the standard size and margins; readAttributes reads
            // them again from the library's own styleable and overwrites them.
            readAttributes(c, attrs, 0);
        }

        /**
         * Extracts the layout parameters from the supplied attributes.
         *
         * @param c
         *        the application environment
         * @param attrs
         *        the set of attributes from which to extract the layout
         *        parameters' values
         * @param defStyle
         *        the style resource identifier
         */
        public AnchorLayoutParams(Context c, AttributeSet attrs, int defStyle) {
            // Starts from WRAP_CONTENT and relies entirely on readAttributes. StatePresenter calls
            // this with null attrs, so every value comes from the style that defStyle resolves to.
            super(WRAP_CONTENT, WRAP_CONTENT);
            readAttributes(c, attrs, defStyle);
        }

        /**
         * {@inheritDoc}
         */
        public AnchorLayoutParams(ViewGroup.LayoutParams params) {
            super(params);
        }

        /**
         * Extract the Layout parameters from the attributes
         */
        @TargetApi(17)
        private void readAttributes(Context c, AttributeSet attrs, int defStyle) {

            // defStyle fills the default-style-attribute slot, so a theme attribute such as
            // R.attr.f_sashPresentationStyle resolves to the style the current theme assigns it. A
            // null attrs means only that style is read.
            TypedArray arr = c.obtainStyledAttributes(attrs, R.styleable.f_AnchorLayout,
                    defStyle, 0);

            try {
                // A missing width or height falls back to WRAP_CONTENT, and a missing margin falls
                // back to 0.
                width = arr.getLayoutDimension(R.styleable.f_AnchorLayout_android_layout_width, WRAP_CONTENT);
                height = arr.getLayoutDimension(R.styleable.f_AnchorLayout_android_layout_height, WRAP_CONTENT);

                leftMargin = arr.getDimensionPixelSize(R.styleable.f_AnchorLayout_android_layout_marginLeft, 0);
                topMargin = arr.getDimensionPixelSize(R.styleable.f_AnchorLayout_android_layout_marginTop, 0);
                rightMargin = arr.getDimensionPixelSize(R.styleable.f_AnchorLayout_android_layout_marginRight, 0);
                bottomMargin = arr.getDimensionPixelSize(R.styleable.f_AnchorLayout_android_layout_marginBottom, 0);

                // Android version specific
                if (Build.VERSION.SDK_INT >= 17) {
                    // -1 stands for "not given", so an absent start or end margin leaves the left
                    // and right margins as read above.
                    int userDefinedMarginStart = arr.getDimensionPixelSize(R.styleable.f_AnchorLayout_android_layout_marginStart, -1);
                    if (userDefinedMarginStart != -1) {
                        setMarginStart(userDefinedMarginStart);
                    }
                    int userDefinedMarginEnd = arr.getDimensionPixelSize(R.styleable.f_AnchorLayout_android_layout_marginEnd, -1);
                    if (userDefinedMarginEnd != -1) {
                        setMarginEnd(userDefinedMarginEnd);
                    }
                }

                // The integer is used as an ordinal, so 0, 1 and 2 map to LEFT, MIDDLE and RIGHT
                // in declaration order; an absent attribute gives 0.
                horizontalAlignment = HorizontalAlignment.values()[(arr.getInt(R.styleable.f_AnchorLayout_f_layout_horizontalAlignment, 0))];
                verticalAlignment = VerticalAlignment.values()[(arr.getInt(R.styleable.f_AnchorLayout_f_layout_verticalAlignment, 0))];
            } finally {
                // Recycling sits in finally, so the TypedArray is released even when a lookup
                // throws.
                arr.recycle();
            }

        }

        /**
         * Declaration order matters, because readAttributes picks a constant by its ordinal.
         */
        public enum HorizontalAlignment {
            LEFT, MIDDLE, RIGHT
        }

        /**
         * Also indexed by ordinal: 0 is TOP, 1 is MIDDLE and 2 is BOTTOM.
         */
        public enum VerticalAlignment {
            TOP, MIDDLE, BOTTOM
        }

    }

}
