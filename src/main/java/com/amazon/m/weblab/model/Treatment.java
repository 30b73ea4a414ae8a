package com.amazon.m.weblab.model;

/**
 * Class representing a WebLab treatment.
 */
public class Treatment implements Cloneable {
	/**
	 * The weblab name of the treatment.
	 */
	protected String name;
	/**
	 * The value of the treatment.
	 */
	protected String treatment;
	/**
	 * Version.
	 */
	protected String version;
	/**
	 * Date the treatment was last modified.
	 */
	protected Long dateModified;

	/**
	 * Suggested expiration date.
	 */
	protected Long suggestedExpiration;
	/**
	 * Should be locked locally.
	 */
	protected boolean locked = false;
	/**
	 * Indicates if this treatment is in a state where it can trigger.
	 */
	protected boolean canTrigger = false;
	/**
	 * Dirty flag, false on construction.
	 */
	private boolean dirty;

	/**
	 * Keep-in-cache value of this treatment.
	 */
	protected long keepInCacheMillis;

	/**
	 * Leaves treatment, version and dates null and flags false or 0. Subclasses supply these
	 * through overridden getters instead.
	 */
	public Treatment(String name) {
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("Weblab can't be null nor empty");
		}

		this.name = name;
	}

	/**
	 * Constructor
	 *
	 * @param weblab weblab name
	 * @param treatment treatment value
	 * @param version version
	 * @param dateModified date the treatment was modified
	 * @param suggestedExpiration suggested expiration date
	 * @param canTrigger trigger state
	 * @param keepInCacheMillis keep-in-cache value of this treatment
	 */
	public Treatment(final String weblab, final String treatment, final String version, final Long dateModified, final Long suggestedExpiration, final boolean canTrigger, final long keepInCacheMillis) {
		// canTrigger and keepInCacheMillis are not validated. locked is not a parameter and starts
		// false.
		if (weblab == null || weblab.isEmpty()) {
			throw new IllegalArgumentException("weblab can't be null nor empty");
		}

		if (treatment == null || treatment.isEmpty()) {
			throw new IllegalArgumentException("treatment can't be null nor empty");
		}

		if (version == null || version.isEmpty()) {
			throw new IllegalArgumentException("version can't be null nor empty");
		}

		if (dateModified == null) {
			throw new IllegalArgumentException("dateModified can't be null");
		}

		if (suggestedExpiration == null) {
			throw new IllegalArgumentException("suggestedExpiration can't be null");
		}

		this.suggestedExpiration = suggestedExpiration;
		this.name = weblab;
		this.treatment = treatment;
		this.version = version;
		this.dateModified = dateModified;
		this.canTrigger = canTrigger;
		this.dirty = false;
		this.keepInCacheMillis = keepInCacheMillis;
	}

	/**
	 * Sets the keep-in-cache value for this treatment
	 * @param keepInCacheMillis keep-in-cache value
	 */
	public void setKeepInCacheMillis(long keepInCacheMillis) {
		this.keepInCacheMillis = keepInCacheMillis;
	}

	/**
	 * @param locked should be locked
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * @return Trigger state
	 */
	public boolean canTrigger() {
		return canTrigger;
	}

	/**
	 * @return version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param dirty dirty flag
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * @return is locked
	 */
	public boolean isLocked() {
		return locked;
	}

	@Override
	public Object clone() {
		// Goes through the validating constructor, so a null treatment, version or date field, as
		// left by the name-only constructor, makes clone throw IllegalArgumentException.
		Treatment clone = new Treatment(name, treatment, version, dateModified, suggestedExpiration, canTrigger, keepInCacheMillis);
		// locked is not a constructor parameter, so it is copied here. dirty is not copied, so the
		// clone always starts clean.
		clone.locked = locked;
		return clone;
	}

	/**
	 * @return the treatment value
	 */
	public String getTreatment() {
		return treatment;
	}

	/**
	 * @return date the treatment was modified
	 */
	public Long getDateModified() {
		return dateModified;
	}

	@Override
	public boolean equals(Object o) {
		boolean equal;

		if (o instanceof Treatment) {
			Treatment t = (Treatment)o;

			// Values are read through getters, not fields. The dirty flag is not compared.
			equal = t.canTrigger() == this.canTrigger()
			        && same(t.getDateModified(), this.getDateModified())
			        && t.isLocked() == this.isLocked()
			        && same(t.getSuggestedExpiration(), this.getSuggestedExpiration())
			        && same(t.getTreatment(), this.getTreatment())
			        && same(t.getVersion(), this.getVersion())
					&& same(t.getName(), this.getName())
			        && t.getKeepInCacheMillis() == this.getKeepInCacheMillis();
		} else {
			equal = super.equals(o);
		}

		return equal;
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * @return suggested expiration date
	 */
	public Long getSuggestedExpiration() {
		return suggestedExpiration;
	}

	/**
	 * @return keep-in-cache value of this treatment
	 */
	public long getKeepInCacheMillis() {
		return keepInCacheMillis;
	}

	/**
	 * @return weblab id
	 */
	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (canTrigger() ? 1231 : 1237);
		result = prime * result + ((getDateModified() == null) ? 0 : getDateModified().hashCode());
		result = prime * result + (isLocked() ? 1231 : 1237);
		result = prime * result + ((getSuggestedExpiration() == null) ? 0 : getSuggestedExpiration().hashCode());
		result = prime * result + ((getTreatment() == null) ? 0 : getTreatment().hashCode());
		result = prime * result + ((getVersion() == null) ? 0 : getVersion().hashCode());
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		// Only whether keepInCacheMillis is zero affects the hash. For example, 5 and 500
		// contribute the same value.
		result = prime * result + ((getKeepInCacheMillis() != 0) ? 1472 : 4721);
		return result;
	}

	/**
	 * @return dirty flag
	 */
	public boolean isDirty() {
		return dirty;
	}

}
