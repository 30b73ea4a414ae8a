package com.amazon.cloverleaf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewDebug;
import com.amazon.d.scene.ViewNode3.BlendMode;

/**
 * A common base view for scene nodes that are drawn by a single view.
 */
public abstract class NodeView2 extends View implements NodeView {

    /** The current blend mode of this view. */
    private BlendMode blendMode = BlendMode.Default;

    /**
     * Constructs a new scene viewer.
     *
     * @param init
     *            the context to use.
     */
    public NodeView2(final Context init) {
        super(init);
    }

    /**
     * Gets the bitmap size of this layer.
     *
     * @return the bitmap size
     */
    @ViewDebug.ExportedProperty(category = "cloverleaf")
    private int getBitmapSize() {
        // Reports only the bitmap bytes collected from the node, exported to the view debugger
        // under the "cloverleaf" category.
        return NodeViewHelper.getPaddingWidth(getNode());
    }

    /**
     * Gets the cached layer size of this layer.
     *
     * @return the cached layer size
     */
    @ViewDebug.ExportedProperty(category = "cloverleaf")
    private int getCachedLayerSize() {
        // Reports only the entry bytes collected from the node, with the bitmap bytes left out.
        return NodeViewHelper.getPaddingHeight(getNode());
    }

    /**
     * Gets the descriptions of the paged/docked lists in effect.
     *
     * @return the docked nodes descriptions
     */
    @ViewDebug.ExportedProperty(category = "cloverleaf")
    private String getDockedNodes() {
        return getNode().describeDocks();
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
        // Reports bitmap bytes plus entry bytes, so it is the sum of the two properties above.
        return NodeViewHelper.getContentWidth(getNode());
    }

    @Override
    public View focusSearch(final int direction) {
        // The scene picks the focus target first; the platform search runs only when the scene
        // returns no view.
        final View view = NodeViewHelper.findFocusView(getNode(), direction);
        if (view == null) {
            return super.focusSearch(direction);
        }
        return view;
    }

    @Override
    public int getAdditionalHeight() {
        return 0;
    }

    @Override
    public int getLayoutOffsetX() {
        // The float position from the size spec is truncated toward zero, so 12.7 becomes 12.
        return (int) getNode().getSizeSpec().getX();
    }

    @Override
    public int getLayoutOffsetY() {
        return (int) getNode().getSizeSpec().getY();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets alpha be applied directly to the drawing, with no offscreen buffer.
        return false;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The clip is set before the default drawing and before anything a subclass draws after
        // calling this method, so all of it stays inside the node's shape.
        NodeViewHelper.clipToNodePaths(getNode(), canvas);
        super.onDraw(canvas);
    }

    /**
     * Measures the view with the node's size and the parent constraints.
     *
     * @param widthSpec
     *            the width spec.
     * @param heightSpec
     *            the height spec.
     */
    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        // The node's size is the wanted size; resolveSizeAndState lets an EXACTLY or AT_MOST
        // parent spec override it.
        final int measuredWidth = getNode().getWidth();
        final int measuredHeight = getNode().getHeight();
        setMeasuredDimension(
                resolveSizeAndState(measuredWidth, widthSpec, 0),
                resolveSizeAndState(measuredHeight, heightSpec, 0));
    }

    /**
     * Handle the blend mode being changed.
     *
     * @param newMode the new blend mode
     */
    public abstract void onBlendModeChanged(BlendMode newMode);

    /**
     * Sets whether animations are enabled; does nothing in this view.
     *
     * @param enable
     *            true to enable animations, false to disable them.
     */
    public void setAnimationEnabled(final boolean enable) {

    }

    /**
     * Updates the blend mode for this view.
     *
     * @param newMode the new blend mode
     */
    public void setBlendMode(BlendMode newMode) {
        // The callback fires only on a real change; because the field starts at Default, setting
        // Default first never calls onBlendModeChanged.
        if (blendMode != newMode) {
            blendMode = newMode;
            onBlendModeChanged(blendMode);
        }
    }

    @Override
    public String toString() {
        return getNode().getName();
    }

}
