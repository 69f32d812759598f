package com.calrezo.smarthome;

class CalrezoServer$6$1 implements Runnable {
    final /* synthetic */ CalrezoServer$6 this$1;

    CalrezoServer$6$1(CalrezoServer$6 this$1) {
        this.this$1 = this$1;
    }

    public void run() {
        // Only resets getNbDeviceRecord.
        this.this$1.this$0.getNbDeviceRecord = false;
    }
}
