/*
 * Holds the weather icon code and temperature that the weather request task reads from the report
 * JSON. It is built only once both values are found, then wrapped in a success result.
 */
package com.amazon.tv.alexaalerts.weather;

import org.apache.commons.lang3.builder.ToStringBuilder;

/***
 * Holds weather report details.
 */
public class WeatherReport {
    private int mWeatherIcon;
    private int mTemperatureValue;

    public WeatherReport(int weatherIcon, int temperatureValue) {
        this.mWeatherIcon = weatherIcon;
        this.mTemperatureValue = temperatureValue;
    }

    public int getTemperatureValue() {
        return mTemperatureValue;
    }

    public int getWeatherIcon() {
        return mWeatherIcon;
    }

    /**
     * Prints both fields, for logging.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("mWeatherIcon", mWeatherIcon)
                .append("mTemperatureValue", mTemperatureValue)
                .toString();
    }
}
