package com.calrezo.baselibrary.http.api;

/**
 * Retrofit API of the app's server. The code declares no call on it yet.
 */
public interface AppController {
}
