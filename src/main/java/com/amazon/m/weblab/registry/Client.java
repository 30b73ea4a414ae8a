/*
 * Lists registry clients, each with a name, a client name and a persistence flag that
 * WeblabRegistry.register checks before also storing a treatment persistently.
 */
package com.amazon.m.weblab.registry;

public enum Client {
	MBM_AUTOMATION("MBM_AUTOMATION_140447", "C_Client", false);

	private String name;
	private String clientName;
	private final boolean persistent;

	Client(String name, String clientName, boolean persistent) {
		this.name = name;
		this.clientName = clientName;
		this.persistent = persistent;
	};

	public String getName() {
		return name;
	}

	public String getClientName() {
		return clientName;
	}

	public boolean isPersistent() {
		return persistent;
	}
}
