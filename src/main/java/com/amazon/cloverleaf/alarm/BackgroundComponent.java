/*
 * Wraps a background sub-scene, found by id under a parent scene view, and returns a clip that
 * runs its show block.
 */
package com.amazon.cloverleaf.alarm;

import com.amazon.core.animation.Clip;
import com.amazon.cloverleaf.component.SceneComponent;
import com.amazon.d.view.SceneView;

public class BackgroundComponent extends SceneComponent {

	public BackgroundComponent(SceneView parent, String id) {
		node = parent.findSubScene(id);
	}

	public Clip getShow() {
		return node.runBlock("show", false);
	}

}
