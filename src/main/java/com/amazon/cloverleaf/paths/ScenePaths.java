/*
 * Builds the path of a scene's data file: the app files directory, then CloverleafContent, then
 * the scene id, then scenes.fb.
 */
package com.amazon.cloverleaf.paths;

import android.content.Context;

import java.io.File;

/**
 * ScenePaths
 *
 * Storage locations for scenes in Cloverleaf
 */
public class ScenePaths {
    private static final String TAG = "Cloverleaf_" + ScenePaths.class.getSimpleName();

    public static String getScenePath(Context context, String sceneId) {
        return context.getFilesDir().getPath() + File.separator +
                "CloverleafContent" + File.separator + sceneId + File.separator + "scenes.fb";
    }
}
