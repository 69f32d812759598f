/*
 * Lazily creates one Retrofit service proxy per API interface and caches it, using the object that
 * RetrofitManager.getInstance() returns. Both getters are static synchronized, so simultaneous
 * first calls still produce a single proxy.
 */
package com.calrezo.baselibrary.http;

import com.calrezo.baselibrary.http.api.AppController;
import com.calrezo.baselibrary.http.api.WeatherController;

public class ApiFactory {
    private static AppController appController;
    protected static final Object monitor = new Object();
    private static WeatherController weatherController;

    public static synchronized AppController getAppController() {
        if (appController == null) {
            appController = RetrofitManager.getInstance().create(AppController.class);
        }
        return appController;
    }

    public static synchronized WeatherController getWeatherController(){
        if (weatherController == null) {
            weatherController = RetrofitManager.getInstance().create(WeatherController.class);
        }
        return weatherController;
    }
    /**
     * Clears only the weather proxy, so the next getWeatherController call builds a new one. The
     * app proxy stays cached.
     */
    public static void  reset(){
        weatherController = null;
    }

}
