package com.calrezo.smarthome;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.CalrezoSet;
import com.calrezo.baselibrary.mode.MemberMessage;
import com.calrezo.baselibrary.mode.NotifyControlSetting;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.utils.UsefullUtill;
import com.orhanobut.hawk.Hawk;

import org.litepal.crud.DataSupport;

/**
 * Runs server tasks by message code. The cases that return skip super.handleMessage.
 */
class CalrezoServer$3 extends Handler {
    final /* synthetic */ CalrezoServer this$0;

    CalrezoServer$3(CalrezoServer this$0) {
        this.this$0 = this$0;
    }

    public void handleMessage(Message msg) {
        String jsonCmd;
        switch (msg.what) {
            case 1:
                // Broadcasts app_reLogin and logs in to the gateway and IPC before refetching user
                // info. CalrezoServer$3$1 handles the result.
                BaseApplication.getMyApplication().sendBroadcast(new Intent("app_reLogin"));
                ((MyApplication) BaseApplication.getMyApplication()).LoginGWIPC();
                HttpManage.getInstance().getUserInfo(MyApplication.getMyApplication(), new CalrezoServer$3$1(this));
                break;
            case 2:
                // Uses the UserInfo cached in Hawk. With none cached it asks for case 1 through
                // myHandler.
                if (!Hawk.contains("UserInfo")) {
                    this.this$0.myHandler.sendEmptyMessage(1);
                    break;
                }
                MyApplication.getMyApplication().setUserInfo((UserInfo) Hawk.get("UserInfo"));
                break;
            case 10000:
                // Removing pending 10000 first keeps a single sync scheduled every 600000 ms, that
                // is 10 minutes, however often this is triggered.
                this.this$0.myHandler.removeMessages(10000);
                this.this$0.myHandler.sendEmptyMessageDelayed(10000, 600000);
                SubDeviceManage.getInstance().deviceSync();
                break;
            case 10001:
                if (MyApplication.getMyApplication().getUserInfo() != null) {
                    SingleThreadUtils.getIntance().execute(new Runnable() {
                        public void run() {
                            // The max create_date query is keyed by user id, so it needs a user.
                            // The result goes to CalrezoServer$3$2, which calls getMemberMessage.
                            DataSupport.where("user_id = ?", "" + MyApplication.getMyApplication().getUserInfo().getId()).maxAsync(MemberMessage.class, "create_date", String.class).listen(new CalrezoServer$3$2(CalrezoServer$3.this));
                        }
                    });
                    break;
                }
                // Without a user this returns without calling super.handleMessage.
                return;
            case 10002:
                this.this$0.getIPCDevices();
                break;
            case 1200:
                this.this$0.goHome();
                break;
            case 10003:
                this.this$0.connectP2P();
                break;
            case 10004:
                this.this$0.disconnectP2P();
                break;
            case 10005:
                if (msg.obj != null) {
                    // msg.obj must read "<mac>_<type>". Without an underscore arr[1] throws.
                    String[] arr = msg.obj.toString().split("_");
                    String devMac = arr[0];
                    int type = UsefullUtill.stringToInt(arr[1]);
                    BaseApplication.getLogger().e("点击静音按键!");
                    XlinkDevice xlinkDevice = DeviceManage.getInstance().getDevice(devMac);
                    if (xlinkDevice != null) {
                        CalrezoSet.PLBean.GwBasicOID basicOID = new CalrezoSet.PLBean.GwBasicOID();
                        // The default command sets arm type 0. Types 17 and 19 always get it.
                        basicOID.setArmtype(0);
                        jsonCmd = CalrezoCom.setBasic(SmartPlug.mgetSN(), 1, basicOID);
                        if (!(type == 17 || type == 19)) {
                            // Other types get setMute instead in a debug build, for device type
                            // 771, or for 770 when compareVersionIsNew passes against "1.6.0".
                            if (BaseApplication.isApkInDebug(this.this$0) || xlinkDevice.getDeviceType() == 771 || (xlinkDevice.getDeviceType() == 770 && UsefullUtill.compareVersionIsNew(xlinkDevice.getSoftwareVer(), "1.6.0"))) {
                                jsonCmd = CalrezoCom.setMute(SmartPlug.mgetSN(), 1, true);
                            }
                        }
                        BaseApplication.getLogger().json(xlinkDevice.getDeviceMac() + "数据" + jsonCmd);
                        this.this$0.sendJsonCmd(jsonCmd, xlinkDevice);
                        break;
                    }
                    // An unknown MAC returns without calling super.handleMessage.
                    return;
                }
                break;
            case 10010:
                if (msg.obj != null && (msg.obj instanceof NotifyControlSetting)) {
                    NotifyControlSetting notifyControlSetting = (NotifyControlSetting) msg.obj;
                    XlinkDevice xDevice = DeviceManage.getInstance().getDevice(notifyControlSetting.getDeviceMac());
                    if (xDevice != null) {
                        jsonCmd = "";
                        // Only device types 770 and 771 build a command. Any other type sends the
                        // empty jsonCmd.
                        switch (notifyControlSetting.getDeviceType()) {
                            case 770:
                            case 771:
                                CalrezoSet.PLBean.GwBasicOID basicOID2 = null;
                                switch (notifyControlSetting.getControlType()) {
                                    // Control types 0, 1 and 2 map to arm types 2, 1 and 0. Types
                                    // 3 to 5 run scenes 20 to 22. Any other type leaves jsonCmd
                                    // empty.
                                    case 0:
                                        basicOID2 = new CalrezoSet.PLBean.GwBasicOID();
                                        basicOID2.setArmtype(2);
                                        break;
                                    case 1:
                                        basicOID2 = new CalrezoSet.PLBean.GwBasicOID();
                                        basicOID2.setArmtype(1);
                                        break;
                                    case 2:
                                        basicOID2 = new CalrezoSet.PLBean.GwBasicOID();
                                        basicOID2.setArmtype(0);
                                        break;
                                    case 3:
                                        jsonCmd = CalrezoCom.actionScene(SmartPlug.mgetSN(), 1, 20);
                                        break;
                                    case 4:
                                        jsonCmd = CalrezoCom.actionScene(SmartPlug.mgetSN(), 1, 21);
                                        break;
                                    case 5:
                                        jsonCmd = CalrezoCom.actionScene(SmartPlug.mgetSN(), 1, 22);
                                        break;
                                }
                                // Arm-type controls are sent as a basic settings command
                                if (basicOID2 != null) {
                                    jsonCmd = CalrezoCom.setBasic(SmartPlug.mgetSN(), 1, basicOID2);
                                }
                                break;
                        }
                        BaseApplication.getLogger().d("jsonCmd:" + jsonCmd);
                        this.this$0.sendJsonCmd(jsonCmd, xDevice);
                        break;
                    }
                }
                break;
            case 10011:
                if (msg.obj != null) {
                    String editString = msg.obj.toString();
                    XlinkDevice xlinkDevice2 = DeviceManage.getInstance().getDevice(editString);
                    if (xlinkDevice2 != null) {
                        BaseApplication.getLogger().d("告诉云端准备升级设备固件！");
                        // The cloud is told first. CalrezoServer$3$3 sends the device command
                        // whatever the cloud answers.
                        HttpManage.getInstance().onUpdevice(BaseApplication.getMyApplication(), xlinkDevice2.getProductId(), "" + xlinkDevice2.getDeviceId(), "", "", new CalrezoServer$3$3(this, xlinkDevice2));
                        break;
                    }
                }
                break;
            case 10006:
                // Cases 10006 to 10009 each clear one progress flag and redraw the notification
                // control view.
                this.this$0.showProgress1 = false;
                this.this$0.showNotifiControlView();
                break;
            case 10007:
                this.this$0.showProgress2 = false;
                this.this$0.showNotifiControlView();
                break;
            case 10008:
                this.this$0.showProgress3 = false;
                this.this$0.showNotifiControlView();
                break;
            case 10009:
                this.this$0.showProgress4 = false;
                this.this$0.showNotifiControlView();
                break;
        }
        super.handleMessage(msg);
    }
}
