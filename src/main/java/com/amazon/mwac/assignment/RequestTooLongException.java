/*
 * Unchecked exception HttpRequester throws for an over-long request URI, recording its length.
 */
package com.amazon.mwac.assignment;

class RequestTooLongException extends RuntimeException {
  private int requestLength;

  RequestTooLongException(String reason, int requestLength) {
    super(reason);
    this.requestLength = requestLength;
  }
}
