/*
 * Returns true to consume a selection; false lets SceneView pass it to the parent scene.
 */
package com.amazon.d.view;

public interface SelectionHandler {
    boolean handleSelection(SceneView view, String plug);
}
