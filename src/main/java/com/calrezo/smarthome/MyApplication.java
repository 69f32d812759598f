package com.calrezo.smarthome;

import com.calrezo.baselibrary.BaseApplication;
import com.orhanobut.hawk.Hawk;

/**
 * The app's Application: sets up Hawk, where the login state lives, and the logger.
 */
public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
    }

    public static MyApplication getMyApplication() {
        return (MyApplication) BaseApplication.getMyApplication();
    }
}
