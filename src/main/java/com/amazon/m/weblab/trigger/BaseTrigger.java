package com.amazon.m.weblab.trigger;

import com.amazon.m.weblab.model.Treatment;

/**
 * Base class for Implementing triggers. They implement the shouldTrigger method.
 * The callback will be called when the result of shouldTrigger is true.
 */
abstract class BaseTrigger implements TriggerListener {

	protected BaseTrigger() {
	}

	/**
	 * Called only when a callback is set; see onTreatment.
	 */
	public abstract boolean shouldTrigger(final Treatment treatment);

	/**
	 * Returns the callback set for this Listener.
	 * @return The callback set for this Listener.
	 */
	protected TriggerCallback getCallback() {
		return callback;
	}

	/**
	 * Sets the callback to call in case of trigger.
	 *
	 * @param callback : triggerCallback
	 */
	@Override
	public void setCallback(final TriggerCallback callback) {
		this.callback = callback;
	}

	private TriggerCallback callback;

	/**
	 * Evaluates the Treatment.
	 * In case of trigger, the callback will be notified.
	 *
	 * @param treatment The treatment to evaluate
	 */
	@Override
	public void onTreatment(final Treatment treatment) {
		// The callback is read once, so a concurrent setCallback cannot swap it between the check
		// and the call.
		final TriggerCallback cb = getCallback();

		// With no callback, shouldTrigger is never evaluated, so its null checks do not run.
		if (cb != null && shouldTrigger(treatment)) {
			cb.onTrigger();
		}
	}
}
