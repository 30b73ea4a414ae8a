package com.amazon.cloverleaf.layer;

public class NodeFlag extends Layer {

	/**
	 * Shared instance; a node animated on this layer has overlapping rendering.
	 */
	public static final NodeFlag instance = new NodeFlag();

	public NodeFlag() {
		super("Overlapping Rendering");
	}

}
