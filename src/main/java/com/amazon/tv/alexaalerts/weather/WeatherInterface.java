package com.amazon.tv.alexaalerts.weather;

/***
 * This interfaces update weather information to caller.
 */
public interface WeatherInterface {

    /***
     * Publishes weather information. Weather information contains weather icon and temperature value.
     *
     * @param weather weather information.
     */
    void updateWeather(WeatherResult weather);
}
