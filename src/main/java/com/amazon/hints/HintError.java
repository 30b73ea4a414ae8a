/*
 * Unchecked error passed to hint listeners, carrying the message or wrapped cause, the service
 * request id when one was read, and an HTTP status code.
 */
package com.amazon.hints;

public final class HintError extends RuntimeException
{
  @Deprecated
  public final String message;

  @Deprecated
  public final Exception cause;

  private final String requestId;
  /**
   * Stays -1 unless the fetch task sets the HTTP code.
   */
  private int statusCode;

  HintError(String requestId, String error)
  {
    super(error);

    this.statusCode = -1;
    this.message = error;
    this.cause = this;
    this.requestId = requestId;
  }

  HintError(String requestId, Throwable cause)
  {
    super(cause);

    this.statusCode = -1;
    this.message = cause == null ? null : cause.toString();
    this.cause = this;
    this.requestId = requestId;
  }

  void setStatusCode(int statusCode)
  {
    this.statusCode = statusCode;
  }
}
