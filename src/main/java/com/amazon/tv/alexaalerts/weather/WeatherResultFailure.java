/*
 * Weather result holding the exception from a failed request, a parse error or a missing field.
 */
package com.amazon.tv.alexaalerts.weather;

public class WeatherResultFailure implements WeatherResult {
  private Exception mException;

  public WeatherResultFailure(Exception exception) {
    mException = exception;
  }

  public Exception getException() {
    return mException;
  }

}
