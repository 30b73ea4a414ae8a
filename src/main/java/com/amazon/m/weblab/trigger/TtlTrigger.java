package com.amazon.m.weblab.trigger;

import com.amazon.metrics.config.Duration;
import com.amazon.m.weblab.model.Treatment;

import java.util.concurrent.TimeUnit;

/**
 * Trigger Listener that triggers when the time since Treatment's Date Modified plus Duration is expired.
 */
class TtlTrigger extends TtlBaseTrigger {

	/**
	 * Default Constructor
	 * @param ttl The Ttl duration
	 */
	public TtlTrigger(Duration ttl) {
		super(ttl);
	}

	/**
	 * Returns true if Date Modified + Ttl duration, is expired.
	 * @param treatment The treatment to evaluate
	 * @return true if Date Modified + Ttl duration expired, false otherwise.
	 */
	@Override
	public boolean shouldTrigger(Treatment treatment) {
		if (treatment == null) {
			throw new IllegalArgumentException("treatment can't be null");
		}

		// Example: modified at 1,000,000 ms with a 60 s ttl (60,000 ms) triggers once now exceeds
		// 1,060,000. A null dateModified throws NullPointerException.
		return treatment.getDateModified() + ttl.getDuration(TimeUnit.MILLISECONDS) < System.currentTimeMillis();
	}
}
