/*
 * Weather result holding a report whose icon and temperature were both present in the JSON.
 */
package com.amazon.tv.alexaalerts.weather;

public class WeatherResultSuccess implements WeatherResult {
  private WeatherReport mWeatherReport;

  public WeatherResultSuccess(WeatherReport weatherResult) {
    mWeatherReport = weatherResult;
  }

  public WeatherReport getWeatherReport() {
    return mWeatherReport;
  }

}
