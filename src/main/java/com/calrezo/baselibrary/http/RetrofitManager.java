package com.calrezo.baselibrary.http;

import retrofit2.Retrofit;

/**
 * The one Retrofit of the app, on the app's server; creates the Retrofit API interfaces.
 */
public class RetrofitManager {

    private static final String BASE_URL = "http://io.acmetech.example:8080/";

    private static RetrofitManager instance;

    private final Retrofit retrofit;

    private RetrofitManager() {
        retrofit = new Retrofit.Builder()
                .baseUrl(ServerSetting.url(BASE_URL))
                .build();
    }

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
