package com.calrezo.smarthome;

import android.os.Bundle;
import android.os.Message;

import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

/**
 * Callback for a message fetch made from val$createDate. Success only forwards the raw body to
 * mHandler.
 */
class CalrezoServer$13 extends HttpManage.ResultCallback<String> {
    final /* synthetic */ CalrezoServer this$0;
    final /* synthetic */ String val$createDate;

    CalrezoServer$13(CalrezoServer this$0, String str) {
        this.this$0 = this$0;
        this.val$createDate = str;
    }

    public void onError(Header[] headers, HttpManage.Error error) {
        MyApplication.getLogger().e("获取消息失败:" + error.getMsg() + "\t" + error.getCode() + "\tCreateDate:" + this.val$createDate);
        try {
            if (SmartHomeUtils.isEmptyList(this.this$0.datalist)) {
                this.this$0.isMessageTask = false;
                this.this$0.isRefreshMessage = true;
                this.this$0.datalist.clear();
            } else {
                // Rows already in datalist are still saved on failure. The flags are reset and the
                // list cleared only after the async save ends.
                DataSupport.saveAllAsync(this.this$0.datalist).listen(new SaveCallback() {
                    public void onFinish(boolean success) {
                        CalrezoServer$13.this.this$0.isMessageTask = false;
                        CalrezoServer$13.this.this$0.isRefreshMessage = true;
                        CalrezoServer$13.this.this$0.datalist.clear();
                    }
                });
            }
        } catch (Exception e) {
            // If the save cannot start, only isRefreshMessage is raised and isMessageTask is left
            // as it was.
            this.this$0.isRefreshMessage = true;
        }
    }

    public void onSuccess(int code, String string) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("response", string);
        // The handler gets the date this request used, under "CreateDate", next to the raw body.
        bundle.putString("CreateDate", this.val$createDate);
        message.setData(bundle);
        message.what = 10;
        this.this$0.mHandler.sendMessage(message);
    }
}
