package com.amazon.cloverleaf.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import com.amazon.d.cache.DrawableCache;
import com.amazon.d.scene.Node;
import com.amazon.d.scene.ViewNode3;
import com.amazon.d.scene.ViewNode3.BlendMode;
import com.amazon.d.scene.TextNode;
import com.amazon.d.view.SceneView;

/**
 * Class that contains helper methods for node views.
 *
 */
public class NodeViewHelper {

    /** The helper path object used to clip nodes to non-rect shapes. */
    private static Path clipPath = new Path();

    /**
     * Gets the combined bitmap and entry sizes collected from a layer.
     *
     * @param layer
     *            the layer node
     * @return the combined size
     */
    public static int getContentWidth(final Node layer) {
        // A fresh cache on every call, so each debug read collects all sizes again.
        final DrawableCache cache = new DrawableCache();
        layer.layout(cache);
        return cache.totalBitmapBytes() + cache.totalEntryBytes();
    }

    /**
     * Converts a Cloverleaf blend mode to an Android
     * {@link android.graphics.PorterDuff.Mode}.
     *
     * @param mode
     *            the Cloverleaf blend mode to convert
     * @return the converted mode or {@code null} to use the default blend mode
     */
    public static PorterDuff.Mode toPorterDuffMode(final BlendMode mode) {

        final PorterDuff.Mode blendMode;

        switch (mode) {
            case Add:
                blendMode = PorterDuff.Mode.ADD;
                break;

            case Multiply:
                blendMode = PorterDuff.Mode.MULTIPLY;
                break;

            case Screen:
                blendMode = PorterDuff.Mode.SCREEN;
                break;

            // Any other mode maps to null, which callers treat as normal drawing.
            default:
                blendMode = null;
                break;
        }

        return blendMode;
    }

    /**
     * Searches for the appropriate focus using the dwelling node as the basis
     * of the location.
     *
     * @param node
     *            the node containing the parameters for the direction search
     * @param direction
     *            the direction of the search
     * @return the next focus view
     */
    public static View findFocusView(final ViewNode3 node, final int direction) {

        // The node must have a listener; the search starts from the node's selectable.
        final SceneView owner = node.getListener();
        return owner.findView(owner, node.getSelectable(), direction);
    }

    /**
     * Measures a view with at most the given width, and sets the bounds
     * rectangle to the measured size at the given vertical offset.
     *
     * @param view
     *            the view to measure
     * @param width
     *            the width of the view
     * @param y
     *            the y coordinate to offset vertically for text shifts
     * @param measure
     *            the bounds rectangle to set
     */
    public static void measureViewBounds(final View view, final int width, final int y, final Rect measure) {
        // Width capped at AT_MOST, height UNSPECIFIED so the view takes its natural height. A y of
        // -15 with a height of 40 gives top -15 and bottom 25.
        final int wSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        final int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(wSpec, hSpec);
        final int measuredHeight = view.getMeasuredHeight();
        final int measuredWidth = view.getMeasuredWidth();

        measure.left = 0;
        measure.top = y;
        measure.right = measuredWidth;
        measure.bottom = measure.top + measuredHeight;
    }

    /**
     * Clips the canvas on to the shape of the node at it's current size.
     *
     * @param node
     *            the layout node that may contain a shape
     * @param canvas
     *            the canvas to clip
     */
    public static void clipToNodePaths(final Node node, final Canvas canvas) {
        if (node.getPaths() != null) {
            final Path[] clips = node.getPaths();

            if (clips != null) {
                // With several paths, each one is XORed into the clip and then the node rectangle
                // is XORed in. When the incoming clip covers the node, a point is kept if it lies
                // in an odd number of paths, so two overlapping paths lose their overlap.
                if (clips.length > 1) {
                    for (int i = 0; i < clips.length; ++i) {
                        canvas.clipPath(clips[i], Region.Op.XOR);
                    }

                    // Rewinding reuses the shared path. With no moveTo, the rectangle starts at
                    // the origin and runs to the node's width and height.
                    clipPath.rewind();
                    clipPath.lineTo(node.getWidth(), 0);
                    clipPath.lineTo(node.getWidth(), node.getHeight());
                    clipPath.lineTo(0, node.getHeight());
                    clipPath.lineTo(0, 0);

                    canvas.clipPath(clipPath, Region.Op.XOR);
                } else {
                    // A single path is simply intersected with the current clip.
                    canvas.clipPath(clips[0]);
                }
            }
        }
    }

    /**
     * Applies padding defined within a text node's text field as a
     * {@link com.amazon.d.scene.TextNode.TextPadding text padding} type.
     *
     * @param node the text style node containing the text to apply padding for
     * @param view the view that will present the text
     */
    public static void applyTextPadding(final TextNode node, final View view) {
        // Padding is set only when the text carries a TextPadding; otherwise the view's existing
        // padding is left unchanged.
        if (node.getText() instanceof TextNode.TextPadding) {
            final TextNode.TextPadding textPadding = (TextNode.TextPadding) node.getText();
            final Rect pad = textPadding.getPadding();
            view.setPadding(pad.left, pad.top, pad.right, pad.bottom);
        }
    }

    /**
     * Gets the bitmap size collected from a layer.
     *
     * @param layer
     *            the layer node
     * @return the bitmap size
     */
    public static int getPaddingWidth(final Node layer) {
        final DrawableCache cache = new DrawableCache();
        layer.layout(cache);
        return cache.totalBitmapBytes();
    }

    /**
     * Gets the entry size collected from a layer, without the bitmaps.
     *
     * @param layer
     *            the layer node
     * @return the entry size
     */
    public static int getPaddingHeight(final Node layer) {
        final DrawableCache cache = new DrawableCache();
        layer.layout(cache);
        return cache.totalEntryBytes();
    }

}
