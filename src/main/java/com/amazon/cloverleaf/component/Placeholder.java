/*
 * Records a named slot on its owning scene component, storing only the owner and the name.
 */
package com.amazon.cloverleaf.component;

public class Placeholder {

	private final SceneComponent owner;
	private final String name;

	public Placeholder(SceneComponent owner, String name) {
		this.owner = owner;
		this.name = name;
	}

}
