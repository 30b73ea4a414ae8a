/*
 * Base for scene wrappers: subclasses set the protected node, and getNode returns it.
 */
package com.amazon.cloverleaf.component;

import com.amazon.d.view.SceneView;

public class SceneComponent {

	protected SceneView node;

	public SceneView getNode() {
		return node;
	}
}
