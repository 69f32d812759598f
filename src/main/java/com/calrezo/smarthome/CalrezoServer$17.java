package com.calrezo.smarthome;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.manage.MemberMessageManage;
import com.calrezo.baselibrary.mode.MemberMessage;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.UsefullUtill;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CalrezoServer$17 extends HttpManage.ResultCallback<String> {
    final /* synthetic */ CalrezoServer this$0;

    CalrezoServer$17(CalrezoServer this$0) {
        this.this$0 = this$0;
    }

    public void onError(Header[] headers, HttpManage.Error error) {
        if (error == null) {
            BaseApplication.getLogger().e("getMemberMessage get message fail!");
        } else {
            BaseApplication.getLogger().e("getMemberMessage code:" + error.getCode() + "\terrString:" + SmartHomeUtils.showHttpCode(error.getCode()));
        }
    }

    public void onSuccess(int code, final String string) {
        BaseApplication.getLogger().i("getMemberMessage code:" + code + "\tresponse:" + string);
        // Parsing and saving run on the single worker thread, not on the HTTP callback thread.
        SingleThreadUtils.getIntance().execute(new Runnable() {

            public void run() {
                // count stays 0 when "count" is missing or the body does not parse, so no next
                // batch is requested.
                int count = 0;
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    count = jsonObject.getInt("count");
                    if (count > 0) {
                        JSONArray array = jsonObject.getJSONArray("list");
                        List<MemberMessage> memberMessages = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            MemberMessage memberMessage = UsefullUtill.getModelFromJSONStr(array.getString(i), MemberMessage.class);
                            // Entries that fail to parse are dropped. While no user is logged in
                            // every entry is dropped, since each is tagged with the user id.
                            if (!(memberMessage == null || BaseApplication.getMyApplication().getUserInfo() == null)) {
                                memberMessage.setUser_id(BaseApplication.getMyApplication().getUserInfo().getId());
                                memberMessages.add(memberMessage);
                            }
                        }
                        // Skips the save when no entry survived.
                        if (!SmartHomeUtils.isEmptyList(memberMessages)) {
                            MemberMessageManage.getInstance().saveMemberMessages(memberMessages);
                        }
                    }
                } catch (JSONException e) {
                    // If parsing fails after count was read, count keeps its value and the next
                    // batch is still requested.
                    BaseApplication.getLogger().e(e);
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
                // A full page means more messages are waiting; ask for the next batch
                if (count >= 500) {
                    CalrezoServer$17.this.this$0.myHandler.sendEmptyMessage(10001);
                }
            }
        });
    }
}
