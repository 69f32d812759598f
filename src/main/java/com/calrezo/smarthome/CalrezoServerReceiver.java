/*
 * Receives app broadcasts and routes each one by its action string. Pipe data goes to mHandler as
 * message 3, with the data and the device MAC in a Bundle. Most other actions become message codes
 * on myHandler, and some of them are delayed. A notify-control click sets a progress flag,
 * schedules a follow-up message and sends the clicked setting. NB record requests are throttled by
 * a shared flag that clears itself after 60 seconds. Actions that match no branch only log the
 * Wi-Fi SSID.
 */
package com.calrezo.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.manage.NotifyControlSettingManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.mode.NotifyControlSetting;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns app broadcasts into flag changes and messages on CalrezoServer's two handlers.
 */
class CalrezoServerReceiver extends BroadcastReceiver{
    /**
     * The owning server. Its two handlers and public flags are the only outputs of this receiver.
     */
    final CalrezoServer calrezoServer;
    CalrezoServerReceiver(CalrezoServer calrezoServer){
        this.calrezoServer=calrezoServer;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if(action==null){
            return;
        }

        // The MAC is read once for every branch and may be null. In the mute branch, a null MAC
        // with type 2 becomes the string "null_2".
        String deviceMac = intent.getStringExtra("device-mac");
        // The sync and non-sync pipe actions are handled the same way.
        if (action.equals(Constant.BROADCAST_RECVPIPE)||action.equals(Constant.BROADCAST_RECVPIPE_SYNC)) {
            String data = intent.getStringExtra("data");
            Message message = new Message();
            message.what = 3;
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            bundle.putString("macs", deviceMac);
            message.setData(bundle);
            calrezoServer.mHandler.sendMessage(message);

        }else if(action.equals(Constant.BROADCAST_DEVICE_CHANGED)||action.equals(Constant.BROADCAST_CONNENCT_SUCCESS)||action.equals(Constant.BROADCAST_CONNENCT_FAIL)||action.equals(Constant.BROADCAST_SEND_OVERTIME)||action.equals(Constant.BROADCAST_SEND_SUCCESS)){

        }else if(action.equals(Constant.BROADCAST_IS_ADD_MESSAGE)){
            // new Handler() binds to the current thread's Looper, so this needs a thread with a
            // Looper. The flag is set one second later, not right away.
            new Handler().postDelayed(() -> {
                calrezoServer.isMessageTask=true;
                BaseApplication.getLogger().e("接收添加消息广播");
            },1000);
        }else if(action.equals(Constant.BROADCAST_LOGIN)){
            calrezoServer.myHandler.sendEmptyMessage(1200);
        }else if(action.equals(Constant.BROADCAST_DEVICEMUTE)){
            // The type defaults to 0 when the extra is missing. For example, MAC "AA" with type 2
            // is sent as "AA_2".
            int type=intent.getIntExtra("type",0);
            Message message=new Message();
            message.what=10005;
            message.obj=deviceMac+"_"+type;
            calrezoServer.myHandler.sendMessage(message);
        }else if("disconnect_p2p".equals(intent.getAction())){ //断线监听
            calrezoServer.myHandler.sendEmptyMessage(10004);
        }else if("connect_p2p".equals(intent.getAction())){
            calrezoServer.myHandler.sendEmptyMessage(10003);
        }else if("gw_account_login_succeed".equals(intent.getAction())){ //网关账号登录成功
            calrezoServer.myHandler.sendEmptyMessage(10002);
        }else if("login_get_user_info_succeed".equals(intent.getAction())){ //登录获取用户信息成功
            calrezoServer.myHandler.sendEmptyMessage(10001);


        }else if(Constant.BROADCAST_ACTION_NOTIFY_CONTROL_SETTING_CHANGE.equals(intent.getAction())){
            calrezoServer.showNotifiControlView();  //显示通知栏遥控视图


        }else if(Constant.BROADCAST_ACTION_NOTIFY_CONTROL_CLICK.equals(intent.getAction())){
            int id = intent.getIntExtra("remote_id", -1);   //开始点击


            // -1 is the default for a missing extra, so a click broadcast without an id does
            // nothing.
            if(id == -1){
                return;
            }
            // Only ids 0 to 3 set a progress flag and schedule a message five seconds later, using
            // codes 10006 to 10009 in the same order. Other ids skip straight to the setting
            // lookup.
            switch (id){
                case 0:             // 显示进度
                    calrezoServer.showProgress1 = true;
                    calrezoServer.myHandler.sendEmptyMessageDelayed(10006, 5000);
                    break;
                case 1:
                    calrezoServer.showProgress2 = true;
                    calrezoServer.myHandler.sendEmptyMessageDelayed(10007, 5000);
                    break;
                case 2:
                    calrezoServer.showProgress3 = true;
                    calrezoServer.myHandler.sendEmptyMessageDelayed(10008, 5000);
                    break;
                case 3:
                    calrezoServer.showProgress4 = true;
                    calrezoServer.myHandler.sendEmptyMessageDelayed(10009, 5000);
                    break;
            }

            List<NotifyControlSetting> settings = NotifyControlSettingManage.getInstance().getSettings(); //获取本地控制数据
            // Ids outside the stored settings list send nothing. For example, id 3 with only two
            // saved settings still sets showProgress4 but sends no 10010 message.
            if(id >= 0 && id < settings.size()){        //防止id过大越界
                NotifyControlSetting setting = settings.get(id);
                Message message = new Message();
                message.what = 10010;
                message.obj = setting;          //被点击的遥控设置
                calrezoServer.myHandler.sendMessage(message);
            }

            // The view is redrawn after every valid click, so the progress flags just set can take
            // effect.
            calrezoServer.showNotifiControlView();

        } else if(action.equals(Constant.BROADCAST_ACTION_EXEC_DEVICE_UPDATE)){
            //执行设备升级
            String macId=intent.getStringExtra("device-mac");
            Message message=new Message();
            message.what=10011;
            message.obj=macId;
            calrezoServer.myHandler.sendMessage(message);
        }else if(action.equals(Constant.BROADCAST_ACTION_REQUEST_NB_DEVICE_RECORD)){
            // While the flag is set, repeat requests within the 60-second window return here
            // without fetching.
            if(calrezoServer.getNbDeviceRecord){
                return;
            }
            calrezoServer.getNbDeviceRecord=true;
            calrezoServer.mHandler.postDelayed(new Runnable() { //60秒后自动执行
                @Override
                public void run() {
                    calrezoServer.getNbDeviceRecord=false;
                }
            },60000);

            // The fetch loop iterates over a copy of the device list, not the manager's own list.
            List<HmDeviceBase> list = new ArrayList<>(HmDeviceBaseManage.getInstance().getHmDeviceBase());
            for (HmDeviceBase hmDeviceBase : list) {
                // Appending "" turns the product id into a string before the comparison, whatever
                // its declared type.
                if ("10024".equals(hmDeviceBase.getProductId() + "")) { //手表有nb设备
                    // Each matching device triggers five record fetches: steps, heart rate, blood
                    // pressure, locations and alarms.
                    calrezoServer.getWatchStepRecords(hmDeviceBase);


                    calrezoServer.getWatchHeartRateRecords(hmDeviceBase);

                    calrezoServer.getWatchBloodPressureRecords(hmDeviceBase);

                    calrezoServer.getWatchLocationsRecords(hmDeviceBase);

                    calrezoServer.getWatchAlarmssRecords(hmDeviceBase);

                }
            }
        }else{
            // Any action not matched above only logs the current SSID.
            String wifiSSid=SmartHomeUtils.getSSid(calrezoServer);
            BaseApplication.getLogger().d("wifiSSid:"+wifiSSid);
        }
    }
}
