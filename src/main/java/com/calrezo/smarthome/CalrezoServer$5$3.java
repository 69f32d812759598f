package com.calrezo.smarthome;

import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindCallback;

class CalrezoServer$5$3 implements FindCallback {
    final /* synthetic */ CalrezoServer$5 this$1;

    CalrezoServer$5$3(CalrezoServer$5 this$1) {
        this.this$1 = this$1;
    }

    /**
     * t becomes createDate. An empty value starts the fetch with no lower date bound.
     */
    public <T> void onFinish(T t) {
        this.this$1.this$0.createDate = (String) t;
        MyApplication.getLogger().i("createDate:\t" + this.this$1.this$0.createDate);
        if (SmartHomeUtils.isEmptyString(this.this$1.this$0.createDate)) {
            // With no stored date, messages are fetched with $gte, newest first.
            this.this$1.this$0.queryCreate = "$gte";
            this.this$1.this$0.getMessage(this.this$1.this$0.createDate, this.this$1.this$0.isStart, this.this$1.this$0.queryCreate, "desc");
            return;
        }
        // Otherwise the oldest stored DataDevice createDate for the user is read on the worker
        // thread. Older messages are then fetched with $lt.
        SingleThreadUtils.getIntance().execute(new Runnable() {
            public void run() {
                // With no user nothing is fetched.
                if (MyApplication.getMyApplication().getUserInfo() != null) {
                    CalrezoServer$5$3.this.this$1.this$0.createDate = DataSupport.where("userid = ?", "" + MyApplication.getMyApplication().getUserInfo().getId()).min(DataDevice.class, "createDate", String.class);
                    MyApplication.getLogger().i("createDate:\t" + CalrezoServer$5$3.this.this$1.this$0.createDate);
                    CalrezoServer$5$3.this.this$1.this$0.queryCreate = "$lt";
                    // getMessage is posted back to mHandler's thread.
                    CalrezoServer$5$3.this.this$1.this$0.mHandler.post(new Runnable() {
                        public void run() {
                            CalrezoServer$5$3.this.this$1.this$0.getMessage(CalrezoServer$5$3.this.this$1.this$0.createDate, CalrezoServer$5$3.this.this$1.this$0.isStart, CalrezoServer$5$3.this.this$1.this$0.queryCreate, "desc");
                        }
                    });
                }
            }
        });
    }
}
