/*
 * Base for view groups backed by a scene node: layout offsets come from the node's size spec,
 * focus search asks the node for a neighbour first, and drawing is clipped to the node's paths.
 * Several private getters expose node details as view-debug properties.
 */
package com.amazon.cloverleaf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import com.amazon.cloverleaf.layer.NodeFlag;
import com.amazon.d.scene.Node;
import com.amazon.d.scene.ViewNode3;
import com.amazon.d.view.SceneView;

public abstract class NodeViewGroup extends ViewGroup implements NodeView
{
	private final boolean overlapping;

	public NodeViewGroup(
		Context context,
		ViewNode3 node)
	{
		super(context);

		// Read once at construction; hasOverlappingRendering returns this fixed value.
		overlapping = node.hasLayer(NodeFlag.instance);
	}

	@ViewDebug.ExportedProperty(category = "cloverleaf")
	private int getBitmapSize()
	{
		return NodeViewHelper.getPaddingWidth(getNode());
	}

	@ViewDebug.ExportedProperty(category = "cloverleaf")
	private int getCachedLayerSize()
	{
		return NodeViewHelper.getPaddingHeight(getNode());
	}

	@ViewDebug.ExportedProperty(category = "cloverleaf")
	private String getDockedNodes()
	{
		return getNode().describeDocks();
	}

	@ViewDebug.ExportedProperty(category = "cloverleaf")
	private String getLayerName()
	{
		String name;

		// A parentless node reports the scene name of the SceneView its root reference yields, or
		// a placeholder when that yields null.
		if (getNode().getParent() == null)
		{
			SceneView owner = (SceneView)getNode().getRootRef().get();

			name = owner == null ? "<null owner>" : owner.getSceneName();
		}
		else
		{
			name = getNode().getQualifiedName((SceneView)null);
		}

		return name;
	}

	@ViewDebug.ExportedProperty(category = "cloverleaf")
	private int getResourceSize()
	{
		return NodeViewHelper.getContentWidth(getNode());
	}

	@Override
	public View focusSearch(View focused, int direction)
	{
		View view;

		// Order: the node's explicit neighbour, then NodeViewHelper's search, then the platform
		// search.
		Node target = getNode().findFocusNeighbor(direction);

		if (target != null)
		{
			view = target.getView();
		}
		else
		{
			view = NodeViewHelper.findFocusView(getNode(), direction);

			if (view == null)
			{
				view = super.focusSearch(focused, direction);
			}
		}

		return view;
	}

	@Override
	public int getAdditionalHeight()
	{
		return 0;
	}

	@Override
	public int getLayoutOffsetX()
	{
		// The size spec's x is truncated to an int, so 10.7 gives 10.
		return (int)getNode().getSizeSpec().getX();
	}

	@Override
	public int getLayoutOffsetY()
	{
		return (int)getNode().getSizeSpec().getY();
	}

	@Override
	public boolean hasOverlappingRendering()
	{
		return overlapping;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Clipping before super.onDraw limits everything drawn afterwards to the node's paths.
		NodeViewHelper.clipToNodePaths(getNode(), canvas);

		super.onDraw(canvas);
	}
}
