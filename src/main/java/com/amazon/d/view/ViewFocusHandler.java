/*
 * Receives focus changes for a scene; a false result from handleFocus lets SceneView pass the
 * change upward. findFocusTarget returns null by default, so focusSearch falls back to the
 * platform search.
 */
package com.amazon.d.view;

import android.view.View;

public abstract class ViewFocusHandler {
    public abstract boolean handleFocus(SceneView sceneView, String layerName, boolean hasFocus);
    public FocusTarget findFocusTarget(SceneView view, String component, int dir) { return null; };
    public static class FocusTarget {
        private View view;
        public View getView() {
            return view;
        }
        public void setView(View view) {
            this.view = view;
        }
    }
}
