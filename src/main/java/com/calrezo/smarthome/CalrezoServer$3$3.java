package com.calrezo.smarthome;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.manage.DeviceUpDateManage;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import org.apache.http.Header;

/**
 * Success and failure both send the upgrade command and mark the MAC as updating, so the cloud
 * reply only changes the log.
 */
class CalrezoServer$3$3 extends HttpManage.ResultCallback<String> {
    final /* synthetic */ CalrezoServer$3 this$1;
    final /* synthetic */ XlinkDevice val$xlinkDevice;

    CalrezoServer$3$3(CalrezoServer$3 this$1, XlinkDevice xlinkDevice) {
        this.this$1 = this$1;
        this.val$xlinkDevice = xlinkDevice;
    }

    public void onError(Header[] headers, HttpManage.Error error) {
        BaseApplication.getLogger().d("error:" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode()));
        // The same command as on success, so a failed cloud notice does not stop the device
        // upgrade.
        String json = CalrezoCom.upData(SmartPlug.mgetSN(), 1, 1, 2, 0);
        BaseApplication.getLogger().d("发送固件升级命令给设备");
        this.this$1.this$0.sendJsonCmd(json, this.val$xlinkDevice);
        // addUpdate always follows sendJsonCmd on both paths.
        DeviceUpDateManage.getInstance().addUpdate(this.val$xlinkDevice.getDeviceMac());
    }

    public void onSuccess(int code, String string) {
        BaseApplication.getLogger().d("code:" + code);
        BaseApplication.getLogger().json(string);
        String json = CalrezoCom.upData(SmartPlug.mgetSN(), 1, 1, 2, 0);
        BaseApplication.getLogger().d("发送固件升级命令给设备");
        this.this$1.this$0.sendJsonCmd(json, this.val$xlinkDevice);
        DeviceUpDateManage.getInstance().addUpdate(this.val$xlinkDevice.getDeviceMac());
    }
}
