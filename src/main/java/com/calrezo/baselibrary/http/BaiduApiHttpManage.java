/*
 * Asks Baidu's translate endpoint to turn a text into English, with the source language
 * auto-detected. getInstance lazily creates one shared instance.
 */
package com.calrezo.baselibrary.http;

import b.ac;

import com.calrezo.datacom.aes.MD5;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 调用百度api的类
 */
public class BaiduApiHttpManage {

    private static String host = "https://fanyi-api.baidu.com/api/trans/vip/translate";
    private static BaiduApiHttpManage instance;

    public static BaiduApiHttpManage getInstance() {
        if (instance == null) {
            instance = new BaiduApiHttpManage();
        }
        return instance;
    }

    /**
     * 获取翻译信息
     */
    public ac getFanyi(String query) {
        // Math.random() is in [0, 1), so the salt is in [100000, 999999]: always six digits.
        int salt = (int) ((Math.random() * 9 + 1) * 100000);

        try {
            query = new String(query.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The sign is the MD5 of the app id, the query, the salt and the secret key joined in that
        // order. The same salt and app id are sent with it, so they must match.
        String sign = MD5.GetMD5Code("YOUR_BAIDU_APP_ID" + query + salt + "YOUR_BAIDU_SECRET_KEY", true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("q", query);
        params.put("from", "auto");
        params.put("to", "en");
        params.put("appid", "YOUR_BAIDU_APP_ID");
        params.put("salt", salt + "");
        params.put("sign", sign);

        ac response = null;
        try {
            // execute() sends the request synchronously on the calling thread. On IOException the
            // method returns null.
            response = OkGo.post(host).tag(this).params(params).execute();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

}
