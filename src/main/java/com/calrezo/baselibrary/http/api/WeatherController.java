package com.calrezo.baselibrary.http.api;

/**
 * Retrofit API of the weather service (replies in BaseWeatherResponse). The code declares no call
 * on it yet.
 */
public interface WeatherController {
}
