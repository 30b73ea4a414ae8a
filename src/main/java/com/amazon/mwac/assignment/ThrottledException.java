/*
 * WeblabException subtype that HttpRequester throws when the service answers HTTP 429.
 */
package com.amazon.mwac.assignment;

import com.amazon.m.weblab.model.WeblabException;

public class ThrottledException extends WeblabException {
  ThrottledException(String message) {
    super(message);
  }
}
