/*
 * Checked exception for weblab failures; WeblabClient2 puts one in a failed future for names that
 * fail validation.
 */
package com.amazon.m.weblab.model;

public class WeblabException extends Exception {
	public WeblabException() {}

	public WeblabException(final String message) {
		super(message);
	}

	public WeblabException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public WeblabException(final Throwable cause) {
		super(cause);
	}
}
