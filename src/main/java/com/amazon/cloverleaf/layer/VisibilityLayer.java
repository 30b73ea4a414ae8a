/*
 * Describes the Visibility Toggle layer through a shared instance with one float property,
 * Visible, at index 0.
 */
package com.amazon.cloverleaf.layer;

public class VisibilityLayer extends Layer {

	public static final VisibilityLayer instance = new VisibilityLayer();

	public final Property visible;

	public VisibilityLayer() {
		super("Visibility Toggle");

		visible = new Property(this, "Visible", 0, ValueType.Float);
	}

}
