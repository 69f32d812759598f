package com.calrezo.smarthome;

import android.os.Message;

import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.mode.RefreshToken;
import com.calrezo.baselibrary.utils.Convert;

import org.apache.http.Header;

/**
 * Result of a token refresh.
 */
class CalrezoServer$5$1 extends HttpManage.ResultCallback<String> {
    final /* synthetic */ CalrezoServer$5 this$1;

    CalrezoServer$5$1(CalrezoServer$5 this$1) {
        this.this$1 = this$1;
    }

    public void onError(Header[] headers, HttpManage.Error error) {
        MyApplication.getLogger().d("失败" + error.getMsg() + "s:" + error.getCode());
        Message message = new Message();
        // A failed refresh is reported as message 1200, which the handler maps to goHome.
        message.what = 1200;
        this.this$1.this$0.myHandler.sendMessage(message);
    }

    public void onSuccess(int code, String string) {
        MyApplication.getLogger().json(string);
        RefreshToken refreshToken = Convert.fromJson(string, RefreshToken.class);
        String access_token = refreshToken.getAccess_token();
        String refresh_token = refreshToken.getRefresh_token();
        // Access and refresh tokens are both replaced from the same reply, so the old refresh
        // token is not kept.
        MyApplication.getMyApplication().setAccessToken(access_token);
        MyApplication.getMyApplication().setRefresh_token(refresh_token);
    }
}
