package com.amazon.m.weblab.model;

/**
 * Holds an identity value; null or empty values are stored as null.
 */
public class Identity {
	/**
	 * Identity value
	 */
	private volatile String value;

	/**
	 * Constructor
	 *
	 * @param id identity value
	 */
	public Identity(String id) {
		this.setValue(id);
	}

	/**
	 * @return identity value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value identity value
	 */
	public void setValue(String value) {
		// Null and empty are both stored as null, so new Identity("") equals new Identity(null)
		// and both hash to 31.
		if (value == null || value.isEmpty()) {
			this.value = null;
		} else {
			this.value = value;
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o instanceof Identity) {
			Identity id = (Identity)o;
			if (value == null) {
				equal = id.value == null;
			} else {
				equal = value.equals(id.value);
			}
		}

		return equal;
	}

	@Override
	public int hashCode() {
		// A null value hashes to 31; otherwise the result is 31 plus the string's hash.
		return 31 + ((value == null) ? 0 : value.hashCode());
	}
}
