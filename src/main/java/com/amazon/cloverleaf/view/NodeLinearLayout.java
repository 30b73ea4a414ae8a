package com.amazon.cloverleaf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewDebug;
import android.widget.LinearLayout;
import app.model.Vec2;
import com.amazon.cloverleaf.layer.NodeFlag;
import com.amazon.d.scene.ListNode;
import com.amazon.d.scene.ViewNode3;
import com.amazon.d.view.SceneView;

/**
 * A linear layout view that handles a {@link ListNode}.
 */
public class NodeLinearLayout extends LinearLayout implements NodeView {

    /** A scratch vector to use as a token for vector overwrite calls. */
    private static final Vec2 NODE_CACHE_TOKEN = new Vec2();

    /** The node that this view object represents. */
    private final ListNode node;

    /** Whether this view reports overlapping rendering. */
    private final boolean overlappingRendering;

    /**
     * Constructs a new view.
     *
     * @param context
     *            the context
     * @param init
     *            the owning node
     */
    public NodeLinearLayout(final Context context, final ListNode init) {
        super(context);
        node = init;
        // Overlap reporting is fixed here from the node's instance flag; a later change to that
        // flag is not picked up.
        overlappingRendering = node.hasLayer(NodeFlag.instance);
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
     * Gets the name of the layer backing this view.
     *
     * @return the layer name
     */
    @ViewDebug.ExportedProperty(category = "cloverleaf")
    private String getLayerName() {
        final String name;

        // A root node reports its owning scene's name instead of a qualified name.
        if (getNode().getParent() == null) {
            SceneView owner = getNode().getRootRef().get();

            // The owner reference can return null, and a placeholder name is shown in that case.
            if (owner == null) {
                name = "<null owner>";
            } else {
                name = owner.getSceneName();
            }

        } else {
            name = getNode().getQualifiedName(null);
        }
        return name;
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
        // Each axis transforms the shared scratch vector through the node definition on its own,
        // and truncates the result to an int.
        return (int) getNode().getDefinition().getVec2(NODE_CACHE_TOKEN).getX();
    }

    @Override
    public int getLayoutOffsetY() {
        return (int) getNode().getDefinition().getVec2(NODE_CACHE_TOKEN).getY();
    }

    @Override
    public ViewNode3 getNode() {
        return node;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // This value was captured at construction from the node's instance flag.
        return overlappingRendering;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The clip is set before the layout draws, so the layout's own drawing stays inside the
        // node's shape.
        NodeViewHelper.clipToNodePaths(getNode(), canvas);
        super.onDraw(canvas);
    }

}
