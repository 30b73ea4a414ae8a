/*
 * Builds the timer scene view. create loads the scene through the shared SceneCache, assembles the
 * timerDelighter view and wraps its uicomp sub-scene as the UI component. Unlike the alarm and
 * reminder scenes, show runs on this top-level node.
 */
package com.amazon.cloverleaf.timer;

import android.content.Context;

import com.amazon.core.animation.Clip;
import com.amazon.cloverleaf.scene.SceneCache;
import com.amazon.cloverleaf.scene.SceneLoader;
import com.amazon.cloverleaf.component.SceneComponent;
import com.amazon.d.view.SceneView;

public class TimerDelighter extends SceneComponent {

	public final TimerUiComponent uiComponent;
	// no background

	public static TimerDelighter create(Context context) {
		SceneView delighter = loadScene(context).createAssembler("timerDelighter", context);
		return new TimerDelighter(delighter);
	}

	private TimerDelighter(SceneView node) {
		this.node = node;

		uiComponent = new TimerUiComponent(node, "uicomp");
	}

	private static SceneLoader loadScene(Context context) {
		SceneLoader loader = SceneCache.getInstance().loadScene("stark_timerDelighter", context);
		// SceneCache returns null when neither the cached nor the base copy of the scene loads, so
		// creation fails here with an unchecked exception.
		if (loader == null) throw new RuntimeException("Unable to load scene stark_timerDelighter");

		return loader;
	}

	/**
	 * Runs the show block on the whole timer view and returns its clip.
	 */
	public Clip getShow() {
		return node.runBlock("show", false);
	}
}
