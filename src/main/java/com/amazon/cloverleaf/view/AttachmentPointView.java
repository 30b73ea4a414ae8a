/*
 * Hosts at most one child view inside a scene node, sizing and placing it to the node's width and
 * height. Measure and layout both reject a second child with a RuntimeException, and focus
 * requests go to the attached child before the default descendant search.
 */
package com.amazon.cloverleaf.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.amazon.d.scene.ViewNode3;

public class AttachmentPointView extends NodeViewGroup implements NodeView
{
	private ViewNode3 node;

	public AttachmentPointView(
		Context context,
		ViewNode3 node)
	{
		super(context, node);

		this.node = node;
	}

	public View getAttachedView()
	{
		// Returns null when nothing is attached, and the focus handling below relies on that.
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public ViewNode3 getNode()
	{
		return node;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int numChildren = getChildCount();

		if (numChildren > 1)
		{
			throw new RuntimeException("Only one view allowed to be child of attachment point!");
		}
		else if (numChildren == 1)
		{
			View child = getChildAt(0);

			// The child always fills the node's box from this view's origin, whatever bounds were
			// passed in.
			child.layout(
				0,
				0,
				node.getWidth(),
				node.getHeight());
		}
	}

	@Override
	protected void onMeasure(int widthRequest, int heightRequest)
	{
		int numChildren = getChildCount();
		int w=0;
		int h=0;

		if (numChildren > 1)
		{
			throw new RuntimeException("Only one view allowed to be child of attachment point!");
		}
		else if (numChildren == 1)
		{
			w = node.getWidth();
			h = node.getHeight();

			View child = getChildAt(0);

			child.measure(
				MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
		}

		// With no child, w and h stay 0, so an EXACTLY spec yields its own size while AT_MOST or
		// UNSPECIFIED yields 0.
		setMeasuredDimension(
			resolveSizeAndState(w, widthRequest, 0),
			resolveSizeAndState(h, heightRequest, 0));
	}

	@Override
	public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect)
	{
		boolean focused = getAttachedView() != null
			? getAttachedView().requestFocus()
			: false;

		if (!focused)
		{
			focused = super.onRequestFocusInDescendants(
				direction,
				previouslyFocusedRect);
		}

		return focused;
	}
}
