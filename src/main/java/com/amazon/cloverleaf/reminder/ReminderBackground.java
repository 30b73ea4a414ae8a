/*
 * Wraps the reminder background sub-scene, found by id under a parent view, and returns a clip
 * that runs its show block.
 */
package com.amazon.cloverleaf.reminder;

import com.amazon.core.animation.Clip;
import com.amazon.cloverleaf.component.SceneComponent;
import com.amazon.d.view.SceneView;

public class ReminderBackground extends SceneComponent {

	public ReminderBackground(SceneView parent, String id) {
		node = parent.findSubScene(id);
	}

	public Clip getShow() {
		return node.runBlock("show", false);
	}

}
