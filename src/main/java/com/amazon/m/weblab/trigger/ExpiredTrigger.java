package com.amazon.m.weblab.trigger;

import com.amazon.m.weblab.model.Treatment;

/**
 * Trigger Listener that triggers when suggested expiration has expired.
 */
class ExpiredTrigger extends BaseTrigger {

	/**
	 * Default constructor
	 */
	public ExpiredTrigger() {
	}

	/**
	 * Returns true if Suggested Expiration is expired.
	 * @param treatment The treatment to evaluate
	 * @return true if Suggested Expiration is expired, false otherwise
	 */
	@Override
	public boolean shouldTrigger(final Treatment treatment) {
		if (treatment == null) {
			throw new IllegalArgumentException("treatment can't be null");
		}

		// Triggers only once the current time is strictly past the expiration. Unboxing means a
		// null expiration throws NullPointerException.
		return treatment.getSuggestedExpiration() < System.currentTimeMillis();
	}
}
