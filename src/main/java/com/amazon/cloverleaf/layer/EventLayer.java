/*
 * Describes the Event layer through a shared instance with one float property, Enabled, at index
 * 0.
 */
package com.amazon.cloverleaf.layer;

public class EventLayer extends Layer {

	public static final EventLayer instance = new EventLayer();

	public final Property enabled;

	public EventLayer() {
		super("Event");

		enabled = new Property(this, "Enabled", 0, ValueType.Float);
	}

}
