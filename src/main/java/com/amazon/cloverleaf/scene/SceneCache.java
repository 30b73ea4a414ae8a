/*
 * Process-wide cache of loaded scenes keyed by scene id. All loaders share one LruImageStore and
 * the scene base URL. A scene that fails to load is not cached, so a later call tries again.
 */
package com.amazon.cloverleaf.scene;

import android.content.Context;

import com.amazon.cloverleaf.image.LruImageStore;

import java.io.File;
import java.util.HashMap;

public class SceneCache {

	private static final String previewDirectory = "preview" + File.separator;

	private static SceneCache instance = new SceneCache();
	private HashMap<String, SceneLoader> scenes = new HashMap<>();
	private LruImageStore loader = new LruImageStore();
	private String sceneDirectory = "";

	public static SceneCache getInstance() {
		return instance;
	}

	public SceneLoader loadScene(String sceneId, Context context) {
		return loadScene(sceneId, context, 0);
	}

	public SceneLoader loadScene(String sceneId, Context context, int options) {
		// Only the id is the key, so options take effect on the first successful load of an id and
		// not after.
		if (!scenes.containsKey(sceneId)) {
			SceneLoader loader = new SceneLoader(this.loader);
			loader.setSceneBaseUrl(sceneDirectory);
			// The cached copy is tried first, and the base copy only if that fails.
			boolean isLoaded = loader.loadCachedScene(context, sceneId, options) || loader.loadSceneFromBase(sceneId, context, options);
			if (isLoaded) scenes.put(sceneId, loader);
			else return null;
		}

		return scenes.get(sceneId);
	}

}
