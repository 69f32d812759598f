package com.calrezo.smarthome;

import android.content.Intent;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.datacom.aes.AES128Utils;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.orhanobut.hawk.Hawk;
import com.p2p.core.P2PSpecial.HttpSend;

import org.litepal.LitePal;

import java.nio.charset.Charset;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

/**
 * The app's Application: sets up LitePal (the local database), Hawk, where the login
 * state lives, and the logger, and holds the cloud session's tokens. It also receives the pipe
 * data of the devices and broadcasts each message, decrypted, as Constant.BROADCAST_RECVPIPE.
 */
public class MyApplication extends BaseApplication {

    private String accessToken;
    private String refresh_token;
    private String authKey;
    private int appid;

    /**
     * Turns a device's pipe data into the BROADCAST_RECVPIPE broadcast with the device's MAC
     * ("device-mac") and the JSON ("data"). The data is Base64 text encrypted with the device's
     * AES key, except the reply to the key request "2.1.1.1.1", which comes as plain JSON. Data of
     * a device that is not cached, or that does not decrypt, is dropped. While CalrezoServer runs,
     * the broadcast is BROADCAST_RECVPIPE_SYNC, for the service, which passes each message on to
     * the screens once it has handled it.
     */
    private static final XlinkNetListener pipeListener = new XlinkNetListener() {
        @Override
        public void onRecvPipeData(XDevice xDevice, byte flags, byte[] data) {
            String mac = xDevice.getMacAddress();
            XlinkDevice device = DeviceManage.getInstance().getDevice(mac);
            if (device == null) {
                getLogger().e("pipe data of an unknown device:" + mac);
                return;
            }
            String text = new String(data, Charset.forName("UTF-8")).trim();
            String json;
            if (text.startsWith("{")) {
                json = text;
            } else {
                try {
                    json = AES128Utils.HmDecrypt(text, device.getAesKey());
                } catch (Exception e) {
                    getLogger().e("pipe data of " + mac + " does not decrypt");
                    return;
                }
            }
            // While CalrezoServer runs, it gets the data first (see CalrezoServer.isRunning).
            Intent intent = new Intent(CalrezoServer.isRunning() ? Constant.BROADCAST_RECVPIPE_SYNC : Constant.BROADCAST_RECVPIPE);
            intent.putExtra("device-mac", mac);
            intent.putExtra("data", json);
            getMyApplication().sendBroadcast(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        Hawk.init(this).build();
        XlinkAgent.getInstance().addXlinkListener(pipeListener);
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

    /**
     * Signs the signed-in user in to the camera cloud, keeps the camera account that it answers
     * (AccountPersist) and tells CalrezoServer, which then connects P2P ("connect_p2p") and loads
     * the account's cameras ("gw_account_login_succeed"). Without a sign-in there is nothing to
     * sign in.
     */
    public void LoginGWIPC() {
        if (accessToken == null) {
            return;
        }
        HttpSend.getInstance().login(accessToken, new SubscriberListener<LoginResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(LoginResult result) {
                if (!"0".equals(result.getError_code())) {
                    getLogger().e("camera cloud sign-in:" + result.getError_code());
                    return;
                }
                Account account = new Account();
                account.three_number = result.getUserID();
                account.sessionId = result.getSessionID();
                account.SessionID2 = result.getSessionID2();
                account.rCode1 = result.getP2PVerifyCode1();
                account.rCode2 = result.getP2PVerifyCode2();
                AccountPersist.getInstance().setActiveAccount(MyApplication.this, account);
                sendBroadcast(new Intent("connect_p2p"));
                sendBroadcast(new Intent("gw_account_login_succeed"));
            }

            @Override
            public void onError(String errorCode, Throwable throwable) {
                getLogger().e(throwable);
            }
        });
    }
}
