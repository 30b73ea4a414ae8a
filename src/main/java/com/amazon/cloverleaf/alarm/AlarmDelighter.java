/*
 * Builds the alarm scene view and its parts. create loads the scene through the shared SceneCache
 * and assembles the alarmDelighter view from it. It then wraps that view, turning its uicomp and
 * backgroundcomp sub-scenes into the UI and background components.
 */
package com.amazon.cloverleaf.alarm;

import android.content.Context;

import com.amazon.cloverleaf.scene.SceneCache;
import com.amazon.cloverleaf.scene.SceneLoader;
import com.amazon.cloverleaf.component.SceneComponent;
import com.amazon.d.view.SceneView;

public class AlarmDelighter extends SceneComponent {

	public final UiComponent uiComponent;
	public final BackgroundComponent backgroundComponent;

	public static AlarmDelighter create(Context context) {
		SceneView delighter = loadScene(context).createAssembler("alarmDelighter", context);
		return new AlarmDelighter(delighter);
	}

	private AlarmDelighter(SceneView node) {
		this.node = node;

		uiComponent = new UiComponent(node, "uicomp");
		backgroundComponent = new BackgroundComponent(node, "backgroundcomp");
	}

	private static SceneLoader loadScene(Context context) {
		SceneLoader loader = SceneCache.getInstance().loadScene("stark_alarmDelighter", context);
		// SceneCache returns null when neither the cached nor the base copy of the scene loads, so
		// creation stops here with an unchecked exception.
		if (loader == null) throw new RuntimeException("Unable to load scene stark_alarmDelighter");

		return loader;
	}

}
