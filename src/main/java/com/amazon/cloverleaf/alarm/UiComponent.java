/*
 * Wraps the alarm UI sub-scene found by id under a parent view. It sets up a buttons placeholder
 * and a weather icon, runs the show block as a clip and binds a data model to the node.
 */
package com.amazon.cloverleaf.alarm;

import com.amazon.core.animation.Clip;
import com.amazon.databinding.BindableDataProvider;
import com.amazon.cloverleaf.component.Placeholder;
import com.amazon.cloverleaf.component.SceneComponent;
import com.amazon.d.view.SceneView;

public class UiComponent extends SceneComponent {

	public final Placeholder buttonsPlaceholder;
	public final WeatherIcon weatherIcon;

	public UiComponent(SceneView parent, String id) {
		node = parent.findSubScene(id);

		buttonsPlaceholder = new Placeholder(this, "ButtonsPlaceholder");

		// The icon is looked up under this component's own node, not under the parent.
		weatherIcon = new WeatherIcon(node, "weathericon");
	}

	public Clip getShow() {
		return node.runBlock("show", false);
	}

	public void setDataSource(BindableDataProvider model) {
		node.setDataSource(model);
	}

}
