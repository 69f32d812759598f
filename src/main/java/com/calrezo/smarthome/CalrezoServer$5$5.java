package com.calrezo.smarthome;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.listener.SendPipeListener;

class CalrezoServer$5$5 extends SendPipeListener {
    final /* synthetic */ CalrezoServer$5 this$1;

    CalrezoServer$5$5(CalrezoServer$5 this$1) {
        this.this$1 = this$1;
    }

    /**
     * Results of local pipe sends are ignored.
     */
    public void onSendLocalPipeData(XDevice xDevice, int type, int readsize) {
    }
}
