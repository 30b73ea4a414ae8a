/*
 * Wraps the weather icon sub-scene, found by id under the given parent scene view.
 */
package com.amazon.cloverleaf.alarm;

import com.amazon.cloverleaf.component.SceneComponent;
import com.amazon.d.view.SceneView;

public class WeatherIcon extends SceneComponent {

	public WeatherIcon(SceneView parent, String id) {
		node = parent.findSubScene(id);
	}

}
