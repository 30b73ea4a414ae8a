/*
 * Describes a value layer with a caller-chosen name and one slot named value.
 */
package com.amazon.cloverleaf.layer;

public class ValueLayer extends Layer {

	public final Property floatValue, vector2Value, vector3Value, colorValue;

	public ValueLayer(String name) {
		super(name);

		// All four properties share name and index 0 and differ only in value type.
		floatValue = new Property(this, "value", 0, ValueType.Float);
		vector2Value = new Property(this, "value", 0, ValueType.Vector2);
		vector3Value = new Property(this, "value", 0, ValueType.Vector3);
		colorValue = new Property(this, "value", 0, ValueType.Color);
	}

}
