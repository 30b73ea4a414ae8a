package com.amazon.tv.alexaalerts.weather;

//This interface defines WeatherResponse.
//Child classes can be either success or failure
//so that error handling can be made easy.
public interface WeatherResult { }
