/*
 * Describes one layer property: its owning layer, slot index, value type and name, kept in a
 * ChecksumKey. Only the index is read back.
 */
package com.amazon.cloverleaf.layer;

import com.amazon.core.ChecksumKey;

public class Property {

	private final Layer owner;
	private final int index;
	private final ChecksumKey nameHolder;
	private final Layer.ValueType type;

	public Property(Layer owner, String name, int index, Layer.ValueType type) {
		this.owner = owner;
		this.index = index;
		this.nameHolder = new ChecksumKey(name);
		this.type = type;
	}

	public final int getIndex() {
		return index;
	}

}
