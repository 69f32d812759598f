package com.calrezo.smarthome.listener;

/**
 * Hears how a WeChat payment ended: code is WeChat's BaseResp.errCode (ERR_OK paid,
 * ERR_USER_CANCEL cancelled, anything else failed).
 */
public interface WXPayCallback {

    void onResp(int code);
}
