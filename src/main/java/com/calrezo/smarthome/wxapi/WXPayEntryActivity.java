package com.calrezo.smarthome.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.smarthome.listener.WXPayCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens when a payment started with IWXAPI.sendReq ends (WeChat looks it up as
 * {package}.wxapi.WXPayEntryActivity). It hands the payment's result code to the callback that
 * the paying screen set, then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /** The app's id on WeChat's open platform. */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static WXPayCallback wxPayCallback;

    private IWXAPI api;

    /** The callback that hears the result of the payment under way. */
    public static void setWxPayCallback(WXPayCallback callback) {
        wxPayCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        BaseApplication.getLogger().d("wechat pay errCode:" + resp.errCode + "\terrStr:" + resp.errStr);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && wxPayCallback != null) {
            wxPayCallback.onResp(resp.errCode);
            wxPayCallback = null;
        }
        finish();
    }
}
