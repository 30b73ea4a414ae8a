package com.amazon.m.weblab.trigger;

import com.amazon.metrics.config.Duration;

/**
 * Base class for Ttl based triggers.
 */
abstract class TtlBaseTrigger extends BaseTrigger {
	Duration ttl;

	/**
	 * Default constructor.
	 * @param ttl The Ttl duration
	 */
	public TtlBaseTrigger(Duration ttl) {
		// Rejected here so shouldTrigger can use ttl without a null check.
		if (ttl == null) {
			throw new IllegalArgumentException("ttl can't be null.");
		}
		this.ttl = ttl;
	}
}
