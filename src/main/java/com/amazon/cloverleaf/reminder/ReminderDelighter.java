/*
 * Builds the reminder scene view and its parts. create loads the scene through the shared
 * SceneCache and assembles the reminderDelighter view from it. It then wraps the uicomp and
 * backgroundcomp sub-scenes as the UI and background components.
 */
package com.amazon.cloverleaf.reminder;

import android.content.Context;

import com.amazon.cloverleaf.scene.SceneCache;
import com.amazon.cloverleaf.scene.SceneLoader;
import com.amazon.cloverleaf.component.SceneComponent;
import com.amazon.d.view.SceneView;

public class ReminderDelighter extends SceneComponent {

	public final ReminderUiComponent uiComponent;
	public final ReminderBackground backgroundComponent;

	public static ReminderDelighter create(Context context) {
		SceneView delighter = loadScene(context).createAssembler("reminderDelighter", context);
		return new ReminderDelighter(delighter);
	}

	private ReminderDelighter(SceneView node) {
		this.node = node;

		uiComponent = new ReminderUiComponent(node, "uicomp");
		backgroundComponent = new ReminderBackground(node, "backgroundcomp");
	}

	private static SceneLoader loadScene(Context context) {
		SceneLoader loader = SceneCache.getInstance().loadScene("stark_reminderDelighter", context);
		// SceneCache returns null when neither the cached nor the base copy of the scene loads, so
		// creation fails here with an unchecked exception.
		if (loader == null) throw new RuntimeException("Unable to load scene stark_reminderDelighter");

		return loader;
	}
}
