package com.amazon.cloverleaf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import com.amazon.d.scene.Node;
import com.amazon.d.scene.ViewNode3;
import com.amazon.d.scene.TextNode;
import com.amazon.d.scene.TextNode.VerticalAlign;

/**
 * A live text element view that binds with a text style.
 *
 */
public class TextNodeView extends FrameLayout implements NodeView, TextSizeHost {

    /**
     * The treatment for the text when it displays overflow content that doesn't
     * fit.
     */
    private enum TextOverflowMode {

        /** No special overflow treatment. */
        DEFAULT,

        /** Truncate, with an ellipsis. */
        ELLIPSED,

        /** Size the text to the bounds with no truncation. */
        ADJUSTABLE,

        /** Size the text to the bounds, truncating excessive text. */
        ADJUSTABLE_ELLIPSED,

        /** Scroll the text on a horizontal basis. */
        MARQUEED,

        /** Wrap the text in a scroll view. */
        SCROLLABLE

    }

    /**
     * A scroll view that reports no overlapping rendering.
     *
     */
    private static class FadingScrollView extends ScrollView {

        /**
         * Constructs a scroll view.
         *
         * @param context
         *            the view context
         */
        public FadingScrollView(final Context context) {
            super(context);
        }

        @Override
        public boolean hasOverlappingRendering() {
            return false;
        }

    }

    /** The node the view is for. */
    private TextNode node;

    /** The vertical offset for the text when it is vertically centered. */
    private int baselineOffset = 0;

    /** The treatment for text overflows. */
    private TextOverflowMode overflowMode;

    /** The auxiliary scroll view if needed. */
    private ScrollView scrollView;

    /** The text view showing the text. */
    private TextFitView textView;

    /**
     * Constructs a new text element view, binding it to a styles definition.
     *
     * @param context
     *            the view context
     * @param definition
     *            the style definition
     */
    public TextNodeView(final Context context, final TextNode definition) {

        super(context);

        overflowMode = TextOverflowMode.DEFAULT;
        node = definition;

        // The text view is built with the node's text bounds.
        textView = new TextFitView(context, node.getBounds2());

        // Room for descenders below the last baseline, rounded up; a descent of 4.2 px gives 5 px
        // of bottom padding.
        final int bottomPadding = (int) Math.ceil(textView.getPaint().getFontMetrics().descent);
        textView.setPaddingRelative(0, 0, 0, bottomPadding);

        // Scrollable text stays top-aligned.
        int gravityFlags = Gravity.TOP;

        if (!definition.isScrollable()) {
            switch (definition.getVerticalAlign()) {
                case Top:
                    gravityFlags = Gravity.TOP;
                    break;

                case Center:
                    gravityFlags = Gravity.CENTER_VERTICAL;
                    // Integer half of the bottom padding, which getLayoutOffsetY adds; 5 px of
                    // padding shifts the text down 2 px.
                    baselineOffset = bottomPadding / 2;
                    break;

                case Bottom:
                    gravityFlags = Gravity.BOTTOM;
                    break;

                default:
                    // Gravity 0 has no vertical bits, so FrameLayout places the text at the top.
                    gravityFlags = 0;
                    break;
            }
        }

        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, gravityFlags);

        textView.setLayoutParams(layoutParams);

        // Figure out how we're going to handle overflow text...
        if (definition.isScrollable()) {
            overflowMode = TextOverflowMode.SCROLLABLE;

        } else if (definition.isMarquee()) {
            overflowMode = TextOverflowMode.MARQUEED;

        } else if (definition.isAdjustable()) {
            if (definition.isEllipsizeEnd() || (definition.getVerticalAlign() != VerticalAlign.Top)) {
                overflowMode = TextOverflowMode.ADJUSTABLE_ELLIPSED;

            } else {
                overflowMode = TextOverflowMode.ADJUSTABLE;
            }

        } else {
            if (definition.isEllipsizeEnd() || (definition.getVerticalAlign() != VerticalAlign.Top)) {
                overflowMode = TextOverflowMode.ELLIPSED;

            } else {
                overflowMode = TextOverflowMode.DEFAULT;
            }
        }

        // Must run after overflowMode is chosen, because that mode sets the line limits.
        // scrollView is still null at this point, so the scrollable bottom-align padding is
        // applied only on a later recalculateText.
        applyTextSettings();

        // The view to add: the text view itself or its scroll container.
        View containingViewOfText = textView;

        switch (overflowMode) {
            case SCROLLABLE: {

                scrollView = new FadingScrollView(context);
                scrollView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

                // Fade the text at the scroller edges, with the length taken
                // from the "fade" setting.
                int fadeLength;

                try {
                    // A missing "fade" value, or any exception while reading or parsing it, falls
                    // back to 50 px. Zero or a negative value turns fading off.
                    final String length = definition.requireString("fade");
                    if (length != null) {
                        fadeLength = Integer.parseInt(length);
                    } else {
                        fadeLength = 50;
                    }
                } catch (final Exception badLength) {
                    fadeLength = 50;
                }

                if (fadeLength > 0) {
                    scrollView.setVerticalFadingEdgeEnabled(true);
                    scrollView.setFadingEdgeLength(fadeLength);
                    scrollView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                if (!definition.isScrollbar()) {
                    scrollView.setVerticalScrollBarEnabled(false);
                    scrollView.setHorizontalScrollBarEnabled(false);
                }

                scrollView.addView(textView);
                containingViewOfText = scrollView;
            }
                break;

            case MARQUEED:
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A marquee scrolls only on a single-line TextView that is selected; setSelected
                // below forwards to this view.
                textView.setMarqueeRepeatLimit(definition.getRepeatCount());
                textView.setSingleLine();
                break;

            case ADJUSTABLE:
                textView.setIsAdjustable(definition.isAdjustable());
                textView.setIsMidSizeAdjustable(definition.isMidsizeAdjustable());
                break;

            case ADJUSTABLE_ELLIPSED:
                textView.setIsAdjustable(definition.isAdjustable());
                textView.setIsMidSizeAdjustable(definition.isMidsizeAdjustable());
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;

            case ELLIPSED:
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;

            default:
                break;
        }

        // Add the container view.
        addView(containingViewOfText);
    }

    /**
     * Apply the scene-based settings of the text to the text view.
     */
    private void applyTextSettings() {

        NodeViewHelper.applyTextPadding(node, textView);

        // Basic text and font management...
        textView.setText(node.getText());
        textView.setTypeface(node.getTypeface());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, node.getLineSpacingExtra());
        textView.setMinTextSize(node.getTextSize());
        textView.setTextColor(node.getTextColor());

        // Alignment...
        int gravityFlags = textView.getGravity() & ~Gravity.HORIZONTAL_GRAVITY_MASK;

        switch (node.getHorizontalAlign()) {
            case Left:
                gravityFlags = Gravity.LEFT;
                break;

            case Center:
                gravityFlags = Gravity.CENTER_HORIZONTAL;
                break;

            case Right:
                gravityFlags = Gravity.RIGHT;
                break;

            default:
                break;
        }

        textView.setGravity(gravityFlags);

        // Extra spacing between lines...
        // Use the encoded leading height where specified, else the font's
        // leading.
        float value = node.getLeading() >= 0 ? node.getLeading() : textView.getPaint().getFontMetrics().leading;
        textView.setLineSpacing(value, 1);

        // Handle the number of lines...
        switch (overflowMode) {
            case ELLIPSED:
                // -1 makes setMaxLines derive the count from the height of the bounds.
                setMaxLines(-1);
                break;

            case ADJUSTABLE:
            case ADJUSTABLE_ELLIPSED:
                setMaxLines(node.getMaxLines());
                // Fitting runs after the line limit is set, so it works within that limit.
                textView.fitTextToBounds();
                break;

            case SCROLLABLE:
                if (scrollView != null) {
                    if ((node.getVerticalAlign() == VerticalAlign.Bottom) && (node.getMaxLines() > 0)) {
                        textView.setBottomAlignPadding(node.getMaxLines());
                    }
                    // Every reapply returns the scroller to the top, so new text starts
                    // unscrolled.
                    scrollView.scrollTo(0, 0);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Gets the bitmap size of this layer.
     *
     * @return the bitmap size
     */
    @ViewDebug.ExportedProperty(category = "cloverleaf")
    private int getBitmapSize() {
        return NodeViewHelper.getPaddingWidth(getNode());
    }

    /**
     * Gets the cached layer size of this layer.
     *
     * @return the cached layer size
     */
    @ViewDebug.ExportedProperty(category = "cloverleaf")
    private int getCachedLayerSize() {
        return NodeViewHelper.getPaddingHeight(getNode());
    }

    /**
     * Gets the height of the first line.
     *
     * @return the first line height
     */
    private float getFirstLineHeight() {
        final Paint.FontMetrics measurement =
                textView.getPaint().getFontMetrics();
        // Ascent is negative: an ascent of -20 with a leading of 2 gives 22.
        return -measurement.ascent + measurement.leading;
    }

    /**
     * Gets the height used for each line after the first.
     *
     * @return the following line height
     */
    private float getFollowingLineHeight() {
        final Paint.FontMetrics measurement =
                textView.getPaint().getFontMetrics();

        // Top is negative: an ascent of -20, a descent of 5 and a top of -24 give 2 × 25 - 24 =
        // 26.
        final float lineHeight = 2.0f * (measurement.descent - measurement.ascent);
        return lineHeight + measurement.top;
    }

    /**
     * Gets the name of the layer backing this view.
     *
     * @return the layer name
     */
    @ViewDebug.ExportedProperty(category = "cloverleaf")
    private String getLayerName() {
        return getNode().getQualifiedName(null);
    }

    /**
     * Gets the overall size of all resources.
     *
     * @return the resource size
     */
    @ViewDebug.ExportedProperty(category = "cloverleaf")
    private int getResourceSize() {
        return NodeViewHelper.getContentWidth(getNode());
    }

    /**
     * Sets the maximum number of lines for the text. If -1, the count is
     * derived from the height of the text bounds.
     *
     * @param maxLineCount
     *            the number of lines to permit for text.
     */
    private void setMaxLines(final int maxLineCount) {

        if (maxLineCount != -1) {
            textView.setMaxLines(maxLineCount);
        } else {
            final float firstLineHeight = getFirstLineHeight();
            final float followingLineHeight = getFollowingLineHeight();
            final float actualHeight = node.getBounds2().height();

            // One line for the first line, plus as many following lines as
            // fit in the remaining height.
            int lineCount = 1;

            // Bounds no taller than the first line always get exactly one line.
            if (actualHeight > firstLineHeight) {
                // A height of 100 with a first line of 22 and following lines of 26 gives floor(78
                // / 26) + 1 = 4 lines.
                lineCount = (int) Math.floor((actualHeight - firstLineHeight) / followingLineHeight) + 1;
            }

            // Keeps at least one line even if the computed count comes out below one.
            textView.setMaxLines(Math.max(lineCount, 1));
        }
    }

    @Override
    public void resetText() {
        textView.setTextColor(node.getTextColor());
        invalidate();
    }

    /**
     * Applies an accessibility importance to the text view and the scroll view.
     *
     * @param importance
     *            the importance to set
     */
    public void setTextColorInternal(final int importance) {

        ViewNode3.applyAccessibilityImportance(textView, importance);
        ViewNode3.applyAccessibilityImportance(scrollView, importance);
    }

    @Override
    public void setTextBounds(final Rect region) {
        // Measured at most the node's width, with the top shifted by ascent + descent.
        NodeViewHelper.measureViewBounds(
                textView, node.getWidth(), getBoundsYOffset(), region);
    }

    @Override
    public void recalculateText() {
        applyTextSettings();
        textView.requestLayout();
    }

    @Override
    public View focusSearch(final View focused, final int direction) {

        // When the node names a neighbor, that neighbor's view is returned as it is, even if null,
        // with no further search.
        final Node neighbor = getNode().findFocusNeighbor(direction);

        View view;

        // If we're being controlled by some other logic, we'll trust it.
        if (neighbor != null) {
            view = neighbor.getView();
        } else {

            view = NodeViewHelper.findFocusView(getNode(), direction);
            if (view == null) {
                view = super.focusSearch(focused, direction);
            }
        }
        return view;
    }

    @Override
    public int getAdditionalHeight() {
        // The font's bottom metric, i.e. how far glyphs can reach below the baseline.
        return (int) textView.getPaint().getFontMetrics().bottom;
    }

    public int getBoundsYOffset() {
        final Paint.FontMetrics measure = textView.getPaint().getFontMetrics();
        // Ascent is negative, so the sum is usually negative: -20 + 5 = -15 moves the bounds up.
        return (int) (measure.ascent + measure.descent);
    }

    @Override
    public int getLayoutOffsetX() {
        return (int) getNode().getSizeSpec().getX() + node.getBounds2().left;
    }

    @Override
    public int getLayoutOffsetY() {
        final Paint.FontMetrics measure = textView.getPaint().getFontMetrics();
        // Y = size-spec Y + bounds top - truncated font bottom + centering offset, e.g. 100 + 10 -
        // 6 + 2 = 106.
        return (int) getNode().getSizeSpec().getY()
                + (node.getBounds2().top - (int) measure.bottom) + baselineOffset;
    }

    @Override
    public ViewNode3 getNode() {
        return node;
    }

    @Override
    public int getPivotOffsetX() {
        return 0;
    }

    /**
     * Gets the scroll view containing the text if it exists.
     *
     * @return the scroll view or null if it wasn't created
     */
    public ScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public int getTextHeight() {
        return node.getBounds2().height();
    }

    public float getTextSize() {

        float result;

        if (textView != null) {
            result = textView.getTextSize();
        } else {
            // -1 means there is no text view to read the size from.
            result = -1;
        }

        return result;
    }

    @Override
    public int getTextWidth() {
        return node.getBounds2().width();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        NodeViewHelper.clipToNodePaths(getNode(), canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {

        final Rect bounds = node.getBounds2();
        int measuredWidth = bounds.width();
        // The extra font bottom matches getAdditionalHeight, so descenders on the last line have
        // room.
        int measuredHeight = bounds.height() + (int) textView.getPaint().getFontMetrics().bottom;

        // Text views take exactly the size the scene gives them.
        final int wSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);

        // Both specs are EXACTLY, so parent constraints never change this view's size.
        final int hSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);

        super.onMeasure(wSpec, hSpec);
    }

    @Override
    public void setContentDescription(final CharSequence description) {
        // Forwarded to the inner text view, which is the view that holds the text.
        textView.setContentDescription(description);
    }

    @Override
    public void setSelected(final boolean value) {
        // Forwarded to the inner text view, so selection reaches the TextView and can start a
        // marquee.
        textView.setSelected(value);
    }
}
