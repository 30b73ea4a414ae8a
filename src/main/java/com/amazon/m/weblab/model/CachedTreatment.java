/*
 * Exposes a TreatmentAssignment as a Treatment: each getter reads the wrapped assignment on every
 * call instead of the inherited fields, so nothing is copied at construction.
 */
package com.amazon.m.weblab.model;

import com.amazon.m.a.d.flatbuffer.TreatmentAssignment;

public class CachedTreatment extends Treatment {

	private final TreatmentAssignment source;

	public CachedTreatment(final TreatmentAssignment source) {
		// The weblab name goes through Treatment's check, so a null or empty name throws
		// IllegalArgumentException.
		super(source.getWeblab());
		this.source = source;
	}

	@Override
	public boolean canTrigger() {
		return source.isCanTrigger();
	}

	@Override
	public String getVersion() {
		return source.getVersion();
	}

	@Override
	public boolean isLocked() {
		return source.isLocked();
	}

	@Override
	public String getTreatment() {
		return source.getTreatment();
	}

	@Override
	public Long getDateModified() {
		return source.getKeepInCacheDate() * 1000L;
	}

	@Override
	public Long getSuggestedExpiration() {
		return source.getDateModified() * 1000L;
	}

	@Override
	public long getKeepInCacheMillis() {
		return source.getKeepInCacheDate();
	}
}
