package com.calrezo.smarthome;

import android.content.Context;

import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

class CalrezoServer$5$2 extends Dialogback<Object> {
    final /* synthetic */ CalrezoServer$5 this$1;

    CalrezoServer$5$2(CalrezoServer$5 this$1, Context context) {
        this.this$1 = this$1;
        super(context);
    }

    /**
     * Stores access_token for HmHttpManage. A body without it is only logged and the previous
     * token stays.
     */
    public void onSuccess(Response<Object> response) {
        String json = response.body().toString();
        try {
            HmHttpManage.setAccessToken(new JSONObject(json).getString("access_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
