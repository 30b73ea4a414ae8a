package com.amazon.m.weblab.trigger;

import com.amazon.metrics.config.Duration;
import com.amazon.metrics.config.ReportingMode;

/**
 * Static Factory for Trigger Listeners.
 */
public class TriggerFactory {

	/**
	 * Creates a Trigger listener with the given Reporting Mode and TTL
	 * @param mode The reporting mode
	 * @param ttl The given TTL
	 * @return A new Trigger Listener
	 */
	public static TriggerListener create(final ReportingMode mode, final Duration ttl) {
		TriggerListener trigger;

		// A null mode throws NullPointerException from the switch. ttl is only used for ON_FIRST,
		// so it may be null for other modes.
		switch (mode) {
			case DISABLED:
				trigger = new NoOpTrigger();
				break;
			case ON_FIRST:
				trigger = new TtlTrigger(ttl);
				break;
			case AUTO:
				trigger = new ExpiredTrigger();
				break;
			default:
				// Reached by any mode added later until it is mapped here.
				throw new UnsupportedOperationException(mode + " is not supported");
		}

		return trigger;
	}
}
