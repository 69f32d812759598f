package com.calrezo.smarthome;

import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.TryRunnable;

import org.litepal.crud.DataSupport;

class CalrezoServer$5$4 extends TryRunnable {
    final /* synthetic */ CalrezoServer$5 this$1;

    CalrezoServer$5$4(CalrezoServer$5 this$1) {
        this.this$1 = this$1;
    }

    public void exec() {
        // The save is synchronous. Clearing datalist before it would lose the rows.
        DataSupport.saveAll(this.this$1.this$0.datalist);
        this.this$1.this$0.isRefreshMessage = true;
        this.this$1.this$0.isMessageTask = true;
        this.this$1.this$0.datalist.clear();
        // isMessageTask was just set, so this sends only when devices exist.
        if (DeviceManage.listDev.size() > 0 && this.this$1.this$0.isMessageTask) {
            this.this$1.this$0.mHandler.sendEmptyMessage(5);
        }
    }
}
