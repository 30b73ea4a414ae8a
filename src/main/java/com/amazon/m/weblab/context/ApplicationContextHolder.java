/*
 * Keeps one process-wide Context in a static field; setContext must run before getContext, which
 * throws IllegalStateException until then.
 */
package com.amazon.m.weblab.context;

import android.content.Context;

/**
 * @hide
 */
public class ApplicationContextHolder {
	private static Context context;

	public static Context getContext() {
		if (context == null) {
			throw new IllegalStateException("application context has not been set");
		}
		return context;
	}

	public static void setContext(final Context context) {
		if (context == null) {
			throw new IllegalArgumentException("application context cannot be null");
		}
		// Stores the application-level context, not the caller's own.
		ApplicationContextHolder.context = context.getApplicationContext();
	}
}
