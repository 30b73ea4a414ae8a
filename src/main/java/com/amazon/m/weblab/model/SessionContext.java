/*
 * Holds a session and marketplace pair that must both be non-null and non-empty; the constructors
 * reject anything else with IllegalArgumentException, and equality compares both strings.
 */
package com.amazon.m.weblab.model;

/**
 * Value object holding a session and a marketplace.
 */
public final class SessionContext {
	private String session;
	private String marketplace;

	/**
	 * Copies through the validating constructor; a null other throws NullPointerException when its
	 * fields are read.
	 */
	public SessionContext(SessionContext other) {
		this(other.session, other.marketplace);
	}

	public SessionContext(String session, String marketplace) {
		setSession(session);
		setMarketplace(marketplace);
	}

	/**
	 * @param session session value
	 * @return always null
	 */
	private String setSession(final String session) {
		// Null is checked before empty so that isEmpty is never called on null.
		if (session == null) {
			throw new IllegalArgumentException("Session can't be null");
		}

		if (session.isEmpty()) {
			throw new IllegalArgumentException("Session can't be empty");
		}

		this.session = session;
		return null;
	}

	/**
	 * @param marketplace marketplace value
	 * @return always null
	 */
	private String setMarketplace(final String marketplace) {
		if (marketplace == null) {
			throw new IllegalArgumentException("Marketplace can't be null");
		}

		if (marketplace.isEmpty()) {
			throw new IllegalArgumentException("Marketplace can't be empty");
		}

		this.marketplace = marketplace;
		return null;
	}

	/**
	 * @return session value
	 */
	public String getSession() {
		return session;
	}

	/**
	 * @return marketplace value
	 */
	public String getMarketplace() {
		return marketplace;
	}

	@Override
	public boolean equals(final Object o) {
		boolean equal = false;
		if (o instanceof SessionContext) {
			SessionContext context = (SessionContext) o;
			// Both fields are non-null after construction, so their equals can be called directly.
			equal = (context.marketplace.equals(marketplace)) && (context.session.equals(session));
		}

		return equal;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The null guards never fire because both fields are validated, and equal contexts give
		// equal hashes since both use the same two strings.
		result = prime * result + ((marketplace == null) ? 0 : marketplace.hashCode());
		result = prime * result + ((session == null) ? 0 : session.hashCode());
		return result;
	}
}
