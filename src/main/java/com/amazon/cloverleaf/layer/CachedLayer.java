/*
 * Describes the Cached Layer through one shared instance with two float properties: Enable at
 * index 0 and Mode at index 1.
 */
package com.amazon.cloverleaf.layer;

public class CachedLayer extends Layer {

	public static final CachedLayer instance = new CachedLayer();

	public final Property enable, mode;

	public CachedLayer() {
		super("Cached Layer");

		enable = new Property(this, "Enable", 0, ValueType.Float);
		mode = new Property(this, "Mode", 1, ValueType.Float);
	}

}
