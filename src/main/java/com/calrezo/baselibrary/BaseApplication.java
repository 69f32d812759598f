package com.calrezo.baselibrary;

import android.app.Application;

/**
 * The application base of every module: the running instance and the app's logger.
 */
public class BaseApplication extends Application {

    private static BaseApplication myApplication;
    private static AppLogger logger;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        logger = new AppLogger(getPackageName());
    }

    public static BaseApplication getMyApplication() {
        return myApplication;
    }

    public static AppLogger getLogger() {
        return logger;
    }
}
