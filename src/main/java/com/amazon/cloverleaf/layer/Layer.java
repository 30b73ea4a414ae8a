/*
 * Base for layer descriptions: the layer name is wrapped in a ChecksumKey, which getHandle returns
 * and getName reads back.
 */
package com.amazon.cloverleaf.layer;

import com.amazon.core.ChecksumKey;

public class Layer {

	public enum ValueType {
		Float,
		Vector2,
		Vector3,
		Color
	}

	private final ChecksumKey data;

	public Layer(String name) {
		data = new ChecksumKey(name);
	}

	public final String getName() {
		return data.getKey();
	}

	public final ChecksumKey getHandle() {
		return data;
	}

}
