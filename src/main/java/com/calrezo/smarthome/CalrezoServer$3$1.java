package com.calrezo.smarthome;

import android.os.Message;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.utils.Convert;
import com.orhanobut.hawk.Hawk;

import org.apache.http.Header;

/**
 * Result of the user info request sent on relogin.
 */
class CalrezoServer$3$1 extends HttpManage.ResultCallback<String> {
    final /* synthetic */ CalrezoServer$3 this$1;

    CalrezoServer$3$1(CalrezoServer$3 this$1) {
        this.this$1 = this$1;
    }

    public void onError(Header[] headers, HttpManage.Error error) {
        MyApplication.getLogger().e(error.getMsg() + "\t" + error.getCode());
        Message message = new Message();
        message.what = 2;
        // The failure text travels as message 2.
        message.obj = error.getMsg() + "\t" + error.getCode();
        this.this$1.this$0.myHandler.sendMessage(message);
        // isLogin is cleared here on failure, and on success only when user info parsed.
        this.this$1.this$0.isLogin = false;
    }

    public void onSuccess(int code, String string) {
        MyApplication.getLogger().json(string);
        MyApplication.getMyApplication().setUserInfo(Convert.fromJson(string, UserInfo.class));
        // If the body parsed to no user info, nothing is cached, isLogin stays set and no gateway
        // login runs.
        if (MyApplication.getMyApplication().getUserInfo() != null) {
            Hawk.put("UserInfo", MyApplication.getMyApplication().getUserInfo());
            this.this$1.this$0.isLogin = false;
            ((MyApplication) BaseApplication.getMyApplication()).LoginGWIPC();
        }
    }
}
