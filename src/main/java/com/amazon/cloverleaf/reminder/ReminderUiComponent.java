/*
 * Wraps the reminder UI sub-scene found by id under a parent view. It holds a button placeholder,
 * runs the show block as a clip and binds a data model to the node.
 */
package com.amazon.cloverleaf.reminder;

import com.amazon.core.animation.Clip;
import com.amazon.databinding.BindableDataProvider;
import com.amazon.cloverleaf.component.Placeholder;
import com.amazon.cloverleaf.component.SceneComponent;
import com.amazon.d.view.SceneView;

public class ReminderUiComponent extends SceneComponent {

	public final Placeholder buttonPlaceholder;

	public ReminderUiComponent(SceneView parent, String id) {
		node = parent.findSubScene(id);

		// Placeholder only stores this component and the name.
		buttonPlaceholder = new Placeholder(this, "ButtonPlaceholder");
	}

	public Clip getShow() {
		return node.runBlock("show", false);
	}

	public void setDataSource(BindableDataProvider model) {
		node.setDataSource(model);
	}

}
