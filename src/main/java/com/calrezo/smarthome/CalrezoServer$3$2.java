package com.calrezo.smarthome;

import android.text.TextUtils;

import com.calrezo.utils.Time;

import org.litepal.crud.callback.FindCallback;

class CalrezoServer$3$2 implements FindCallback {
    final /* synthetic */ CalrezoServer$3 this$1;

    CalrezoServer$3$2(CalrezoServer$3 this$1) {
        this.this$1 = this$1;
    }

    /**
     * t is the newest stored create_date for the user. Empty or null becomes 0 before formatting.
     */
    public <T> void onFinish(T t) {
        String create_date = (String) t;
        MyApplication.getLogger().d("create_date:\t" + create_date);
        long timeLong = 0;
        try {
            if (!TextUtils.isEmpty(create_date)) {
                timeLong = Long.parseLong(create_date);
            }
            // If parsing or formatting throws, the raw string is passed on unchanged.
            create_date = Time.getUTCTimeStr(timeLong);
        } catch (Exception e) {
        }
        MyApplication.getLogger().d("create_date:\t" + create_date);
        final String finalCreate_date = create_date;
        // getMemberMessage runs on myHandler's thread, not on the query callback thread.
        this.this$1.this$0.myHandler.post(new Runnable() {
            public void run() {
                CalrezoServer$3$2.this.this$1.this$0.getMemberMessage(finalCreate_date);
            }
        });
    }
}
