/*
 * Reads a treatment's properties from stored data on demand: the first time a getter runs, it asks
 * the PropertyReader for this weblab name and one CacheKeys key, then keeps the value in the
 * inherited Treatment field. Each property has a loaded flag that is set in finally, so a
 * JSONException is logged and never retried, and the field keeps its Treatment default. Because
 * Treatment.equals and hashCode read through getters, comparing or hashing an instance performs
 * every pending load.
 */
package com.amazon.m.weblab.model;

import android.util.Log;

import com.amazon.m.a.storage.CacheKeys;
import com.amazon.m.a.storage.StoredDataParser;

import org.json.JSONException;

public class LazyTreatment extends Treatment {
	private StoredDataParser.PropertyReader parser;

	public LazyTreatment(final String name, final StoredDataParser.PropertyReader parser) {
		super(name);
		this.parser = parser;
	}

	/**
	 * Each flag below guards one getter; once true, that getter returns the stored field without
	 * touching the parser.
	 */
	boolean versionLoaded;

	boolean lockedLoaded;

	boolean treatmentLoaded;

	boolean dateLoaded;

	boolean suggestedExpirationLoaded;

	boolean canTriggerLoaded;

	boolean keepInCacheLoaded;

	@Override
	public boolean canTrigger() {
		if (!canTriggerLoaded) {
			try {
				// If this throws, canTrigger keeps its default of false.
				canTrigger = parser.getBoolean(name, CacheKeys.canTriggerKey);
			} catch (JSONException ex) {
				Log.e("MWAC", "canTrigger Exception", ex);
			} finally {
				canTriggerLoaded = true;
			}
		}
		return canTrigger;
	}

	@Override
	public String getVersion() {
		if (!versionLoaded) {
			try {
				version = parser.getString(name, CacheKeys.versionKey);
			} catch (JSONException ex) {
				Log.e("MWAC", "getVersion Exception", ex);
			} finally {
				versionLoaded = true;
			}
		}
		return version;
	}

	@Override
	public boolean isLocked() {
		if (!lockedLoaded) {
			try {
				locked = parser.getBoolean(name, CacheKeys.isLockedKey);
			} catch (JSONException ex) {
				Log.e("MWAC", "isLocked Exception", ex);
			} finally {
				lockedLoaded = true;
			}
		}
		return locked;
	}

	@Override
	public String getTreatment() {
		if (!treatmentLoaded) {
			try {
				treatment = parser.getString(name, CacheKeys.treatmentKey);
			} catch (JSONException ex) {
				Log.e("MWAC", "getTreatment Exception", ex);
			} finally {
				treatmentLoaded = true;
			}
		}
		return treatment;
	}

	@Override
	public Long getDateModified() {
		if (!dateLoaded) {
			try {
				// On failure dateModified stays null, so callers get null rather than a number.
				dateModified = parser.getLong(name, CacheKeys.dateModifiedKey);
			} catch (JSONException ex) {
				Log.e("MWAC", "getDateModified Exception", ex);
			} finally {
				dateLoaded = true;
			}
		}
		return dateModified;
	}

	@Override
	public Long getSuggestedExpiration() {
		if (!suggestedExpirationLoaded) {
			try {
				suggestedExpiration = parser.getLong(name, CacheKeys.suggestedExpirationKey);
			} catch (JSONException ex) {
				Log.e("MWAC", "getSuggestedExpiration Exception", ex);
			} finally {
				suggestedExpirationLoaded = true;
			}
		}
		return suggestedExpiration;
	}

	@Override
	public long getKeepInCacheMillis() {
		if (!keepInCacheLoaded) {
			try {
				// A failed read leaves keepInCacheMillis at 0.
				keepInCacheMillis = parser.getLong(name, CacheKeys.keepInCacheKey);
			} catch (JSONException ex) {
				Log.e("MWAC", "getKeepInCacheDateInMillis Exception", ex);
			} finally {
				keepInCacheLoaded = true;
			}
		}
		return keepInCacheMillis;
	}
}
