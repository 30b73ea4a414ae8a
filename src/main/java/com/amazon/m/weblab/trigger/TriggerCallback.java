package com.amazon.m.weblab.trigger;

/**
 * Interface for Trigger Event Callbacks.
 * Implementations should be able to listen to the onTrigger method.
 */
public interface TriggerCallback {
	/**
	 * Will be called in case of trigger by the event triggers.
	 */
	void onTrigger();
}
