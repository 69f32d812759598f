package com.calrezo.smarthome;

import com.calrezo.baselibrary.BaseApplication;
import com.orhanobut.hawk.Hawk;

import org.litepal.LitePal;

/**
 * The app's Application: sets up LitePal (the local database), Hawk, where the login
 * state lives, and the logger, and holds the cloud session's tokens.
 */
public class MyApplication extends BaseApplication {

    private String accessToken;
    private String refresh_token;
    private String authKey;
    private int appid;

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        Hawk.init(this).build();
    }

    public static MyApplication getMyApplication() {
        return (MyApplication) BaseApplication.getMyApplication();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }
}
