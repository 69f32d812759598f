package com.calrezo.baselibrary;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.calrezo.baselibrary.mode.UserInfo;
import com.orhanobut.hawk.Hawk;

/**
 * The application base of every module: the running instance, the app's logger, the signed-in
 * user and the app-wide broadcasts.
 */
public class BaseApplication extends Application {

    /** Action of the broadcast that says a screen's sub-device is not in the local list. */
    public static final String BROADCAST_SUBDEVICE_SYNC_ERR = Constant.PACKAGE_NAME + ".subdevice_sync_err";
    /** Action of the broadcast that says a screen's main device is not in the local list. */
    public static final String BROADCAST_DEVICE_SYNC_ERR = Constant.PACKAGE_NAME + ".device_sync_err";

    /** True once the cloud account has signed in. */
    public static boolean GW_ACCOUNT_LOGIN_SUCCEED;

    private static BaseApplication myApplication;
    private static AppLogger logger;

    private UserInfo userInfo;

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

    /** The signed-in user: the one set at sign-in, else the one saved in Hawk, else an empty one. */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = Hawk.contains("UserInfo") ? Hawk.<UserInfo>get("UserInfo") : new UserInfo();
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void sendSubdeviceSyncErrBroadcast() {
        myApplication.sendBroadcast(new Intent(BROADCAST_SUBDEVICE_SYNC_ERR));
    }

    public static void sendDeviceSyncErrBroadcast() {
        myApplication.sendBroadcast(new Intent(BROADCAST_DEVICE_SYNC_ERR));
    }

    /** Sends the broadcast action with the status extra. */
    public void sendBroad(String action, int status) {
        sendBroadcast(new Intent(action).putExtra("status", status));
    }
}
