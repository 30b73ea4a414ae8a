/*
 * Lays out a scene container node's children at the offsets their NodeView interfaces report, and
 * directs focus to the container's default focus node. The group itself is made non-focusable, so
 * focus requests pass to its descendants.
 */
package com.amazon.cloverleaf.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.amazon.d.scene.ContainerNode;
import com.amazon.d.scene.Node;
import com.amazon.d.scene.ViewNode2;

public class GroupNodeView extends NodeViewGroup implements NodeView
{
	private ContainerNode node;

	public GroupNodeView(
		Context context,
		ContainerNode node)
	{
		super(context, node);

		setFocusable(false);

		this.node = node;
	}

	@Override
	public ContainerNode getNode()
	{
		return node;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int numChildren = getChildCount();

		for (int j = 0; j < numChildren; j++)
		{
			View child = getChildAt(j);

			if (child.getVisibility() == View.GONE)
			{
				continue;
			}

			// Every visible child must implement NodeView; GONE children are skipped before this
			// check.
			if(!(child instanceof NodeView))
			{
				throw new RuntimeException("Trying to add non-scene node view based view to view group");
			}

			NodeView nodeView = (NodeView)child;
			Node childNode = nodeView.getNode();

			int left = nodeView.getLayoutOffsetX();
			int right = childNode.getWidth() + nodeView.getLayoutOffsetX();
			int top = nodeView.getLayoutOffsetY();
			// Width and height come from the child's node, with getAdditionalHeight extending only
			// the bottom. Offset (10, 20), node 100 by 50 and extra height 8 give layout(10, 20,
			// 110, 78).
			int bottom = childNode.getHeight() + nodeView.getLayoutOffsetY() + nodeView.getAdditionalHeight();

			child.layout(
				left,
				top,
				right,
				bottom);
		}
	}

	@Override
	protected void onMeasure(int widthRequest, int heightRequest)
	{
		int w = node.getWidth();
		int h = node.getHeight();

		int numChildren = getChildCount();

		for (int j = 0; j < numChildren; j++)
		{
			View child = getChildAt(j);

			// Each child, GONE ones included, is measured with at most this node's own size.
			child.measure(
				MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
		}

		setMeasuredDimension(
			resolveSizeAndState(w, widthRequest, 0),
			resolveSizeAndState(h, heightRequest, 0));
	}

	@Override
	public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect)
	{
		Node target = null;

		// For a ViewNode2 node its own findDefaultFocus is not used; each child container's
		// default focus is tried in order and the first non-null one wins.
		if (getNode() instanceof ViewNode2)
		{
			// use the default focus of the first child group that has one
			int childCount = getNode().getChildCount();

			for (int i = 0; i < childCount; i++)
			{
				Node child = getNode().getChild(i);

				if (child instanceof ContainerNode)
				{
					target = ((ContainerNode)child).findDefaultFocus();

					if (target != null)
					{
						break;
					}
				}
			}
		}
		else
		{
			target = getNode().findDefaultFocus();
		}

		// When no target is found or it refuses focus, the platform's descendant search is the
		// fallback.
		boolean focused = target != null ? target.getView().requestFocus() : false;

		if (!focused)
		{
			focused = super.onRequestFocusInDescendants(
				direction,
				previouslyFocusedRect);
		}

		return focused;
	}
}
