/*
 * Lets a parent group lay out a child from its scene node.
 */
package com.amazon.cloverleaf.view;

import com.amazon.d.scene.ViewNode3;

public interface NodeView
{
	public int getAdditionalHeight();
	public int getLayoutOffsetX();
	public int getLayoutOffsetY();
	public ViewNode3 getNode();
}
