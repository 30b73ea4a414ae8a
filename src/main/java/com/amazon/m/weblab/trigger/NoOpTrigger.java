package com.amazon.m.weblab.trigger;

import com.amazon.m.weblab.model.Treatment;

/**
 * Implementation of Trigger Listener that does nothing.
 * It never triggers and there is no evaluation of states.
 */
class NoOpTrigger implements TriggerListener {

	/**
	 * Default constructor.
	 */
	NoOpTrigger() {
	}

	/**
	 * No-op.
	 */
	@Override
	public void onTreatment(Treatment treatment) {

	}

	/**
	 * No-op.
	 */
	@Override
	public void setCallback(TriggerCallback callback) {

	}
}
