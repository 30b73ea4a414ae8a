/*
 * A Future that is complete from the start: it never cancels, reports done at once, and each get
 * throws an ExecutionException wrapping the cause given at construction, without waiting.
 */
package com.amazon.m.weblab;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future that is already done and failed with the given cause.
 */
class FailedFuture<T> implements Future<T> {
	private final Exception cause;

	FailedFuture(final Exception cause) {
		this.cause = cause;
	}

	@Override
	public boolean cancel(final boolean mayInterruptIfRunning) {
		return false;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isDone() {
		return true;
	}

	@Override
	public T get() throws ExecutionException {
		throw new ExecutionException(cause);
	}

	@Override
	public T get(final long timeout, final TimeUnit unit) throws ExecutionException {
		// The timeout and unit are ignored because nothing is pending.
		return get();
	}
}
