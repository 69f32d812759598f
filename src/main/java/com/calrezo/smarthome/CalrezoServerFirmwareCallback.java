package com.calrezo.smarthome;

import android.content.Intent;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compares the server's firmware answer with the device version and marks the device.
 */
class CalrezoServerFirmwareCallback extends HttpManage.ResultCallback<String> {
    final CalrezoServer calrezoServer;
    final String softwareVersion;
    final XlinkDevice xlinkDevice;
    final String zsv;
    CalrezoServerFirmwareCallback(CalrezoServer calrezoServer,String softwareVersion,XlinkDevice xlinkDevice,String zsv){
        this.calrezoServer=calrezoServer;
        this.softwareVersion=softwareVersion;
        this.xlinkDevice=xlinkDevice;
        this.zsv=zsv;
    }
    @Override
    public void onError(Header[] headers, HttpManage.Error error) {
        BaseApplication.getLogger().e("错误啦大哥哥:"+error.getCode());
    }


    @Override
    public void onSuccess(int statusCode, String response) {
        BaseApplication.getLogger().i("检测升级："+response);
        try{
            String newest= "";
            String description= "";
            JSONObject jsonObject=new JSONObject(response);
            if(jsonObject.has("current")){
                jsonObject.getString("current");
            }
            if(jsonObject.has("newest")){
                newest=jsonObject.getString("newest");
            }
            if(jsonObject.has("description")){
                description=jsonObject.getString("description");
                // The description may be JSON keyed by "CN" and "US" and is picked by locale; if
                // parsing fails, the raw text is kept.
                try {
                    JSONObject jsonObject1 = new JSONObject(description);
                    description = jsonObject1.getString(SmartHomeUtils.isZh(BaseApplication.getMyApplication()) ? "CN" : "US");
                } catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }
            }
            // Server and device versions use different scales. For example, softwareVersion "2.5"
            // becomes 15, so a newest value of "16" offers the update. A missing newest stays "",
            // so parsing throws and the catch below leaves the device untouched.
            if(Float.parseFloat(newest)>(Float.parseFloat(softwareVersion)*10-10)){ //服务器版本较新时提示升级
                xlinkDevice.setIsupdevice(true);
                DeviceManage.getInstance().addDevice(xlinkDevice);
                Intent intent1=new Intent(Constant.BROADCAST_ACTION_SHOW_DEVICE_UPDATE_DIALOG);
                intent1.putExtra("device-mac",xlinkDevice.getDeviceMac());
                intent1.putExtra("description",description);
                intent1.putExtra("device_version",newest);
                BaseApplication.getMyApplication().sendBroadcast(intent1);
            }else{

                xlinkDevice.setIsupdevice(false);
                DeviceManage.getInstance().addDevice(xlinkDevice);

                // The MCU check runs only for type 770, and only when no app firmware update is
                // offered.
                if(xlinkDevice.getDeviceType()==770){
                    calrezoServer.checkGatewayMcuFirmware(xlinkDevice,zsv);  //检查mcu固件
                }
            }


        }catch (JSONException e){
            BaseApplication.getLogger().e(e);
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }
    }
}
