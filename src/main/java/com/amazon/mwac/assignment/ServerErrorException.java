package com.amazon.mwac.assignment;

import com.amazon.m.weblab.model.WeblabException;

/**
 * Thrown by HttpRequester when the service answers with a 5xx status.
 */
public class ServerErrorException extends WeblabException {
  ServerErrorException(String message) {
    super(message);
  }
}
