/*
 * Displays live readings from an air quality detector, which may be a directly connected device or
 * a sub device reached through a gateway, and opens a chart or settings screen when the user taps
 * a reading. Readings come from three places: payload strings in deviceData, a diary lookup on a
 * worker thread, and the cached sub-device record that is re-read when a "data-subdevice"
 * broadcast arrives. Each source packs the same Bundle keys into a message for mHandler, and the
 * MSG_REFRESH_DATA case there is where readings reach the views. onCreate needs the inherited
 * device, builds the views, wires the listeners and queues the first load. onResume asks the
 * device for fresh values, and first requests an AES key when the device has none.
 */
package com.calrezo.air;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrezo.air.adapter.AirPagerAdapter;
import com.calrezo.air.modle.AirMib;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.AirDetector;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.DiaryManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.Stringtotype;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.CircleIndicator.CircleIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Air2Activity extends GwBaseActivity {
    private TextView bateery;
    private TextView pm25;
    private TextView pm10;
    private TextView chco;
    private TextView temp;
    private TextView hum;
    private TextView tvoc;
    private TextView airtips;
    private RelativeLayout tvoclayout;
    private RelativeLayout pm25layout;
    private RelativeLayout pm10layout;
    private RelativeLayout chcolayout;
    private RelativeLayout templayout;
    private RelativeLayout humlayout;
    private  ImageButton btnback;
    private  ImageButton btnok;
    private ImageView img_new;
    private String language;
    private TextView title;
    private TextView tTempc;
    private ScrollView lair2bg;
    private CircleIndicator indicator;
    private ViewPager vp;
    private AirPagerAdapter vpAdapter;
    private List<View> views;
    /**
     * Temperature unit flag. A value of 1 shows Celsius and any other value shows Fahrenheit
     * during a refresh. It is static, so every instance shares it. It is overwritten by the
     * "istmpec" key in device payloads and by subDevice.getKwm() for sub devices, and it is
     * forwarded as "air-tempc" when the temperature tile is tapped.
     */
    public static int istmpec = 1;

    /**
     * Message codes handled in mHandler. onDestroy removes each of these seven codes from the
     * queue so that no pending or delayed work runs after the screen is gone.
     */
    private static final int MSG_REFRESH_DATA = 10000;
    private static final int MSG_INIT_DATA=10001;
    private static final int MSG_DEVICE_NAME=10002;
    private static final int MSG_DISMISS_HUMPROGRESS=10003;
    private static final int MSG_GET_AESKEY=10004;
    private static final int MSG_GET_DEVICENAME=10005;
    private static final int MSG_INIT_SUB_DATA=10006;

    /**
     * Filled from the "device-mac" extra in initView and passed to the chart and settings screens.
     * It stays empty for virtual devices, because initView returns before reading the extras.
     */
    private String mac = "";
    /**
     * Temperature text from the last refresh with spaces removed, stored before any Fahrenheit
     * conversion. The temperature tile passes this value as "air-data".
     */
    private String tempNum;

    @Override
    public void deviceData(String dataString) {
        // Handles a JSON payload pushed by a directly connected device. Empty strings and sub
        // devices are ignored. Each OID key under "PL" is checked on its own, so one payload can
        // refresh readings, change the unit and trigger a reply. Any exception is logged, and the
        // rest of the payload is then skipped.
        BaseApplication.getLogger().e("dataString:"+dataString);
        if(TextUtils.isEmpty(dataString)){
            return ;
        }
        if(!isSub){
            try {
                JSONObject jsonObject = new JSONObject(dataString);
                // A payload without a "PL" object carries nothing that this screen reads.
                if(!jsonObject.has("PL")){
                    return;
                }
                JSONObject PLJsonObject = jsonObject.getJSONObject("PL");
                // For a readings payload, the progress indicator is hidden first. The whole string
                // is then mapped to AirMib, and values are read from its PL and OID parts only
                // when both are present.
                if(PLJsonObject.has("2.1.1.255.5.8")){
                    mHandler.sendEmptyMessage(MSG_DISMISS_HUMPROGRESS);
                    AirMib data = UsefullUtill.getModelFromJSONStr(dataString, AirMib.class);
                    if(data!=null) {
                        if (data.getPL()!=null&&data.getPL().getOID()!=null) {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            // Integer.MAX_VALUE is treated as "no reading" and stored as 0. For
                            // example, a PM2.5 value of MAX_VALUE is later shown as "0". Empty
                            // temperature and humidity strings become "0" in the same way.
                            bundle.putInt("TVOC", data.getPL().getOID().getTVOC() == Integer.MAX_VALUE ? 0 : data.getPL().getOID().getTVOC());
                            bundle.putInt("PM25", data.getPL().getOID().getPM25() == Integer.MAX_VALUE ? 0 : data.getPL().getOID().getPM25());
                            bundle.putInt("CHCO", data.getPL().getOID().getCHCO() == Integer.MAX_VALUE ? 0 : data.getPL().getOID().getCHCO());
                            bundle.putInt("PM10", data.getPL().getOID().getPM10() == Integer.MAX_VALUE ? 0 : data.getPL().getOID().getPM10());
                            bundle.putInt("AQI", data.getPL().getOID().getAQI() == Integer.MAX_VALUE ? 0 : data.getPL().getOID().getAQI());
                            bundle.putString("temp", TextUtils.isEmpty(data.getPL().getOID().getTemp()) ? "0" : data.getPL().getOID().getTemp());
                            bundle.putString("humidity", TextUtils.isEmpty(data.getPL().getOID().getHumidity()) ? "0" : data.getPL().getOID().getHumidity());
                            // The battery percent arrives as a string and is trimmed before
                            // parsing. Text that is not a number throws here, so the exception
                            // handler below skips the unit, progress and reply checks for this
                            // payload.
                            bundle.putInt("batteryPercent", TextUtils.isEmpty(data.getPL().getOID().getBatteryPercent()) ? 0 : Integer.parseInt(data.getPL().getOID().getBatteryPercent().trim()));
                            bundle.putInt("batteryAlm", data.getPL().getOID().getBatteryAlm() != Integer.MAX_VALUE ? data.getPL().getOID().getBatteryAlm() : 0);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                            message.what = MSG_REFRESH_DATA;
                        }
                    }
                }

                // Only updates the static unit flag. The new unit appears at the next
                // MSG_REFRESH_DATA, because the views are not redrawn here.
                if (PLJsonObject.has("2.1.1.255.5.1")){
                    JSONObject PlJson = PLJsonObject.getJSONObject("2.1.1.255.5.1");
                    if (PlJson.has("istmpec")){
                        istmpec = PlJson.getInt("istmpec");
                    }
                }

                // The presence of this key only dismisses the progress indicator; its contents are
                // not read.
                if(PLJsonObject.has("2.1.1.254")){
                    mHandler.sendEmptyMessage(MSG_DISMISS_HUMPROGRESS);
                }

                // When this key appears, the app answers with the same GetAirMessage command that
                // onResume sends, built from the logged-in user's id and nickname.
                if (PLJsonObject.has("2.1.1.1.1")) {
                    String jsonCmd = AirDetector.GetAirMessage(BaseApplication.getMyApplication().getUserInfo().getId() + "", BaseApplication.getMyApplication().getUserInfo().getNickname());
                    sendData(jsonCmd);
                    BaseApplication.getLogger().d("jsonCmd:"+jsonCmd);
                }

            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }

        }
    }

    @Override
    public void onClickListener(View v) {
        if(v.getId() == R.id.tvoc_layout){
            return;
        }

        if(v.getId()==R.id.pm25_layout){
            if(isVirtualDevice){
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("device-mac", mac);
            intent.putExtra("isdevice",true);
            intent.putExtra("air-type",3);
            // The chart receives the text as last drawn on screen, so its value depends on the
            // most recent refresh.
            intent.putExtra("air-data",pm25.getText().toString());
            if (isSub){
                intent.putExtra("is-sub",true);
                intent.putExtra("zigbee-mac",subDevice.getZigbeeMac());
            }
            intent.setClass(this, AirChartActivity.class);
            startActivity(intent);
        }

        if(v.getId()==R.id.pm10_layout){
            if(isVirtualDevice){
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("device-mac", mac);
            intent.putExtra("isdevice",true);
            intent.putExtra("air-type",5);
            intent.putExtra("air-data",pm10.getText().toString());
            if (isSub){
                intent.putExtra("is-sub",true);
                intent.putExtra("zigbee-mac",subDevice.getZigbeeMac());
            }
            intent.setClass(this, AirChartActivity.class);
            startActivity(intent);
        }

        if(v.getId()==R.id.chco_layout){
            if(isVirtualDevice){
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("device-mac", mac);
            intent.putExtra("isdevice",true);
            intent.putExtra("air-type",4);
            // The screen shows CHCO divided by 1000, so the value is multiplied back before it is
            // sent. For example, "0.12" becomes "120.0". If the text cannot be parsed, the default
            // "0" is sent.
            String chcoData = "0";
            try {
                chcoData = "" + Double.parseDouble(chco.getText().toString()) * 1000;
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
            if (isSub){
                intent.putExtra("is-sub",true);
                intent.putExtra("zigbee-mac",subDevice.getZigbeeMac());
            }
            intent.putExtra("air-data",chcoData);
            intent.setClass(this, AirChartActivity.class);
            startActivity(intent);
        }
        if(v.getId()==R.id.temp_layout){
            if(isVirtualDevice){
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("device-mac", mac);
            intent.putExtra("isdevice",true);
            intent.putExtra("air-type",1);
            // Sends the unit flag together with the unconverted tempNum, rather than the displayed
            // text. The chart therefore gets the source value even while the screen shows
            // Fahrenheit.
            intent.putExtra("air-tempc",istmpec);
            intent.putExtra("air-data",tempNum);
            if (isSub){
                intent.putExtra("is-sub",true);
                intent.putExtra("zigbee-mac",subDevice.getZigbeeMac());
            }
            intent.setClass(this, AirChartActivity.class);
            startActivity(intent);
        }
        if(v.getId()==R.id.hum_layout){
            if(isVirtualDevice){
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("device-mac", mac);
            intent.putExtra("isdevice",true);
            intent.putExtra("air-type",2);
            intent.putExtra("air-data",hum.getText().toString());
            if (isSub){
                intent.putExtra("is-sub",true);
                intent.putExtra("zigbee-mac",subDevice.getZigbeeMac());
            }
            intent.setClass(this, AirChartActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a device, the screen closes and broadcasts a sync error before any view work
        // runs, because later steps read device. initView must run before initEven, because the
        // listeners and the pager indicator use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air2);
        if(device==null){
            finish();
            BaseApplication.sendDeviceSyncErrBroadcast();
            return;
        }
        // A weak reference lets the static finishAirActivity close this screen without keeping the
        // activity in memory.
        instance = new WeakReference<Air2Activity>(this);
        initView();
        initEven();
        initTheme();
        // Direct devices load their last diary readings. Sub devices render from the cached
        // subDevice and then listen for broadcasts. The flag is set before registering, so
        // onDestroy still tries to unregister even if registration threw.
        if(!isSub){
            mHandler.sendEmptyMessage(MSG_INIT_DATA);
        }else {
            mHandler.sendEmptyMessage(MSG_INIT_SUB_DATA);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("data-subdevice");
            try {
                isRegisterBroadcast = true;
                registerReceiver(mBroadcastReceiver, intentFilter);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    private static WeakReference<Air2Activity> instance;
    /**
     * Closes the current screen if one is alive. A null or cleared reference throws a
     * NullPointerException, which is caught and logged.
     */
    public static void finishAirActivity(){
        try {
            instance.get().finish();
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }
    }

    /**
     * All view updates pass through this handler, including the messages that InitDataRunnable
     * sends from the worker thread.
     */
    public Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_REFRESH_DATA:
                    // These keys must match the ones written by deviceData, MSG_INIT_DATA,
                    // MSG_INIT_SUB_DATA and InitDataRunnable. A missing int key reads as 0.
                    int TVOC = msg.getData().getInt("TVOC");
                    int PM25 = msg.getData().getInt("PM25");
                    int CHCO = msg.getData().getInt("CHCO");
                    int AQI  = msg.getData().getInt("AQI");
                    int PM10 =  msg.getData().getInt("PM10");

                    pm10.setText(PM10+"");
                    // initVPager normally creates the adapter already, so this usually just pushes
                    // AQI, PM2.5 and CHCO into the three pages. The first branch rebuilds the
                    // pager only if no adapter exists.
                    if (vpAdapter == null){
                        LayoutInflater inflater= LayoutInflater.from(Air2Activity.this);
                        views = new ArrayList<>();
                        views.add(inflater.inflate( R.layout.fragment_aircircle, null ));
                        views.add(inflater.inflate( R.layout.fragment_aircircle, null ));
                        views.add(inflater.inflate( R.layout.fragment_aircircle, null ));
                        vpAdapter = new AirPagerAdapter( views, Air2Activity.this ,AQI, PM25, CHCO);
                        vp = (ViewPager)findViewById( R.id.fragment_container );
                        vp.setAdapter( vpAdapter );

                    }else {
                        vpAdapter.setAirData(AQI, PM25, CHCO);
                    }
                    String tempStr = msg.getData().getString("temp");
                    tempStr = tempStr.replaceAll(" ", "");
                    String humStr = msg.getData().getString("humidity");
                    int bateryP = msg.getData().getInt("batteryPercent");
                    int batery= msg.getData().getInt("batteryAlm");
                    // airStrId is a severity from 0 to 2 that picks the background colour, icon
                    // and texts. PM2.5 sets a starting level, then AQI and CHCO can only raise it.
                    // For example, PM2.5 80 gives 1, AQI 180 raises it to 2, and CHCO 50 leaves it
                    // at 2, so the screen uses airbg3 and the skull icon.
                    int airStrId=0;
                    Resources resources = getResources();
                    if ((PM25 > 35 && 35 >= PM25) || ((75 < PM25 && PM25 <= 115)) || (115 < PM25 && PM25 <= 150)){
                        airStrId = 1;
                    }else if (150 < PM25  && PM25 <= 250 || 250 < PM25 && PM25 <= 500){
                        airStrId = 2;
                    }
                    // AQI above 100 lifts the level to at least 1, and above 150 to 2. AQI at or
                    // below 100, or above 1000, leaves the level unchanged.
                    if (AQI <= 50 ){

                    }else if (50 <AQI && AQI <= 100 ){
                        if (airStrId < 0){
                            airStrId = 0;
                        }
                    }else if (100 < AQI && AQI <= 150 ) {
                        if (airStrId < 1){
                            airStrId = 1;
                        }
                    }else if (150 < AQI  && AQI <= 200 ){
                        if (airStrId < 2){
                            airStrId = 2;
                        }
                    }else if (200 < AQI && AQI <= 300 ){
                        if (airStrId < 2){
                            airStrId = 2;
                        }

                    }else if (300 < AQI && AQI <= 1000 ) {
                        if (airStrId < 2){
                            airStrId = 2;
                        }
                    }
                    // CHCO is compared in raw units, before the division by 1000 used for display.
                    // Values from 101 to 400 lift the level to at least 1, values from 401 to 5000
                    // lift it to 2, and higher values leave it unchanged.
                    if (CHCO <= 100){

                    }else if (100 < CHCO && CHCO <= 400){
                        if (airStrId < 1){
                            airStrId = 1;
                        }
                    }else if (400 < CHCO && CHCO <= 5000){
                        if (airStrId < 2){
                            airStrId = 2;
                        }
                    }

                    // Both switches cover levels 0 to 2, and airStrId never leaves that range. The
                    // first switch sets the background, and the second sets the icon, the TVOC
                    // text and the tip text.
                    switch (airStrId){
                        case 0 :
                            lair2bg.setBackgroundColor(getResources().getColor(R.color.airbg1));
                            break;
                        case 1 :
                            lair2bg.setBackgroundColor(getResources().getColor(R.color.airbg2));
                            break;
                        case 2 :
                            lair2bg.setBackgroundColor(getResources().getColor(R.color.airbg3));
                            break;
                        default:break;
                    }
                    switch (airStrId){
                        case 0 :
                            Drawable img_airgood = resources.getDrawable(R.drawable.air_smilingw);
                            img_airgood.setBounds(0, 0, img_airgood.getMinimumWidth(), img_airgood.getMinimumHeight());
                            airtips.setCompoundDrawables(img_airgood, null, null, null);
                            tvoc.setText(getString(R.string.TOVC_N));
                            airtips.setText(getResources().getString(R.string.excellents));
                            break;
                        case 1 :
                            Drawable img_cry = resources.getDrawable(R.drawable.air_cryw);
                            img_cry.setBounds(0, 0, img_cry.getMinimumWidth(), img_cry.getMinimumHeight());
                            airtips.setCompoundDrawables(img_cry, null, null, null);
                            tvoc.setText(getResources().getString(R.string.TOVC_S));
                            airtips.setText(getResources().getString(R.string.Seriouspollutions));
                            break;
                        case 2 :
                            Drawable img_skull = resources.getDrawable(R.drawable.air_skullw);
                            img_skull.setBounds(0, 0, img_skull.getMinimumWidth(), img_skull.getMinimumHeight());
                            airtips.setCompoundDrawables(img_skull, null, null, null);
                            tvoc.setText(getResources().getString(R.string.TOVC_H));
                            airtips.setText(getResources().getString(R.string.Moderatelypolluteds));
                            break;
                    }

                    pm25.setText(PM25+"");
                    // CHCO is displayed divided by 1000 as a double. For example, 120 is shown as
                    // "0.12". The CHCO tile click multiplies it back.
                    chco.setText( (((double) CHCO)  /  1000.00)+"");
                    tempNum = tempStr;
                    // In Celsius mode the stored text is shown as an integer. Otherwise it is
                    // converted with F = C × 1.8 + 32; for example, "16" becomes 60.8 before
                    // integer conversion.
                    if (istmpec == 1){
                        tTempc.setText(getResources().getString(R.string.cCompany));
                        temp.setText(""+UsefullUtill.stringToInt(tempStr));
                    }else {
                        tTempc.setText(getResources().getString(R.string.fCompany));
                        float f_temp = (float) (Stringtotype.stringToFloat(tempStr) * 1.8 + 32.0);
                        temp.setText(""+UsefullUtill.stringToInt(""+f_temp));
                    }
                    hum.setText(""+UsefullUtill.stringToInt(humStr));
                    Resources res=getResources();
                    if (isSub){
                        // sub devices report the battery state as bit flags
                        int bateryAlm = batery;
                        // The bits are tested in a fixed order, so a later match overrides an
                        // earlier one: bit 0x02 (charging, 1) beats 0x04 (full, 0), which beats
                        // 0x01 (low, 2). For example, 0x03 gives 1 and 0x05 gives 0. With none of
                        // these bits set, the raw value is kept.
                        if ((bateryAlm & 0x01) == 1){
                            batery = 2;
                        }
                        if ((bateryAlm & 0x04) == 4){
                            batery = 0;
                        }
                        if ((bateryAlm & 0x02) == 2){
                            batery = 1;
                        }
                    }
                    // State 0 shows the full icon, 1 shows the charging text and icon, and 2 shows
                    // the low icon. Any other value leaves the battery view as it was, apart from
                    // the percent block below.
                    switch (batery){
                        case 0 :
                            Drawable img_capacity = res.getDrawable(R.drawable.fullcapacity);
                            img_capacity.setBounds(0, 0, img_capacity.getMinimumWidth(), img_capacity.getMinimumHeight());
                            bateery.setText(bateryP+"%");
                            bateery.setCompoundDrawables(img_capacity, null, null, null);
                            break;
                        case 1 :
                            Drawable img_charging = res.getDrawable(R.drawable.charging);
                            img_charging.setBounds(0, 0, img_charging.getMinimumWidth(), img_charging.getMinimumHeight());
                            bateery.setText(getResources().getString(R.string.Charge_in));
                            bateery.setCompoundDrawables(img_charging, null, null, null);
                            break;
                        case 2 :
                            Drawable img_lowpower = res.getDrawable(R.drawable.lowpower);
                            img_lowpower.setBounds(0, 0, img_lowpower.getMinimumWidth(), img_lowpower.getMinimumHeight());
                            bateery.setText(bateryP+"%");
                            bateery.setCompoundDrawables(img_lowpower, null, null, null);
                            break;
                    }

                    // Unless the device is charging, the percent picks the final icon and
                    // overrides the switch above. At 25 or below the low icon is used, 26 to 49
                    // uses the 25 icon, 50 to 74 the 50 icon, and 75 to 99 the 75 icon. At 100 or
                    // more the switch's icon stays. For example, state 0 with 60% ends on
                    // fullcapacity50.
                    if(batery!=1){
                        if (bateryP<=25) {
                            Drawable img_lowpower = res.getDrawable(R.drawable.lowpower);
                            img_lowpower.setBounds(0, 0, img_lowpower.getMinimumWidth(), img_lowpower.getMinimumHeight());
                            bateery.setText(bateryP + "%");
                            bateery.setCompoundDrawables(img_lowpower, null, null, null);
                        }else if (25 < bateryP && bateryP < 50){
                            Drawable img_powernone = res.getDrawable(R.drawable.fullcapacity25);
                            img_powernone.setBounds(0, 0, img_powernone.getMinimumWidth(), img_powernone.getMinimumHeight());
                            bateery.setText(bateryP + "%");
                            bateery.setCompoundDrawables(img_powernone, null, null, null);
                        }else if (50 <= bateryP && bateryP < 75){
                            Drawable img_powernodian = res.getDrawable(R.drawable.fullcapacity50);
                            img_powernodian.setBounds(0, 0, img_powernodian.getMinimumWidth(), img_powernodian.getMinimumHeight());
                            bateery.setText(bateryP + "%");
                            bateery.setCompoundDrawables(img_powernodian, null, null, null);
                        }else if (75 <= bateryP && bateryP < 100){
                            Drawable img_powernomoredian = res.getDrawable(R.drawable.fullcapacity75);
                            img_powernomoredian.setBounds(0, 0, img_powernomoredian.getMinimumWidth(), img_powernomoredian.getMinimumHeight());
                            bateery.setText(bateryP + "%");
                            bateery.setCompoundDrawables(img_powernomoredian, null, null, null);
                        }
                    }
                    break;
                case MSG_DEVICE_NAME:
                    // The title uses the sub device's name for sub devices and the device's name
                    // otherwise, but only while device is set.
                    if(device != null) {
                        if(isSub){
                            title.setText(subDevice.getDeviceName());
                        }else {
                            title.setText(device.getDeviceName());
                        }
                    }
                    break;
                case MSG_INIT_DATA:
                    // A virtual device has no data source, so fixed sample values are shown. These
                    // are 1 for each index, "16" for temperature, "10" for humidity and battery
                    // alarm 1, which selects the charging state on the direct-device path.
                    if (isVirtualDevice){
                        Message message1 = new Message();
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("TVOC", 1);
                        bundle1.putInt("PM25", 1);
                        bundle1.putInt("CHCO", 1);
                        bundle1.putInt("PM10", 1);
                        bundle1.putInt("AQI", 1);
                        bundle1.putString("temp", "16");
                        bundle1.putString("humidity", "10");
                        bundle1.putInt("batteryPercent", 1);
                        bundle1.putInt("batteryAlm", 1);
                        message1.setData(bundle1);
                        message1.what = MSG_REFRESH_DATA;
                        mHandler.sendMessage(message1);
                    }else {
                        // For a real device, the diary read runs through
                        // SingleThreadUtils.execFrist so it stays off the handler's thread. The
                        // runnable is also added to the inherited runnableList.
                        InitDataRunnable initDataRunnable = new InitDataRunnable(Air2Activity.this);
                        runnableList.add(initDataRunnable);
                        SingleThreadUtils.getIntance().execFrist(initDataRunnable);
                    }
                    break;
                case MSG_INIT_SUB_DATA:
                    // Each string field of the cached sub device becomes an int, and an empty
                    // string becomes 0. The unit flag is taken from getKwm() before the refresh
                    // reads it.
                    Message message1 = new Message();
                    Bundle bundle1 = new Bundle();
                    if(SmartHomeUtils.isEmptyString(subDevice.getTOVC())){
                        bundle1.putInt("TVOC", 0);
                    }else {
                        bundle1.putInt("TVOC", UsefullUtill.stringToInt(subDevice.getTOVC()));
                    }
                    if(SmartHomeUtils.isEmptyString(subDevice.getPM25())){
                        bundle1.putInt("PM25", 0);
                    }else {
                        bundle1.putInt("PM25", UsefullUtill.stringToInt(subDevice.getPM25()));
                    }
                    if(SmartHomeUtils.isEmptyString(subDevice.getCHCO())){
                        bundle1.putInt("CHCO", 0);
                    }else {
                        bundle1.putInt("CHCO", UsefullUtill.stringToInt(subDevice.getCHCO()));
                    }
                    if(SmartHomeUtils.isEmptyString(subDevice.getPM10())){
                        bundle1.putInt("PM10", 0);
                    }else {
                        bundle1.putInt("PM10", UsefullUtill.stringToInt(subDevice.getPM10()));
                    }
                    if(SmartHomeUtils.isEmptyString(subDevice.getAQI())){
                        bundle1.putInt("AQI", 0);
                    }else {
                        bundle1.putInt("AQI", UsefullUtill.stringToInt(subDevice.getAQI()));
                    }
                    bundle1.putString("temp", SmartHomeUtils.isEmptyString(subDevice.temp)?"0":subDevice.temp);
                    istmpec = subDevice.getKwm();
                    bundle1.putString("humidity", SmartHomeUtils.isEmptyString(subDevice.getHumidity())?"0":subDevice.getHumidity());
                    bundle1.putInt("batteryPercent", subDevice.getBatteryPercent());
                    bundle1.putInt("batteryAlm", subDevice.getB());
                    message1.setData(bundle1);
                    mHandler.sendMessage(message1);
                    message1.what = MSG_REFRESH_DATA;
                    break;
                case MSG_DISMISS_HUMPROGRESS:
                    dismissHUMProgress();
                    break;
                case MSG_GET_AESKEY:
                    // Sends the key request only while the device still lacks an AES key. If the
                    // send fails, it is retried every 200 ms, and it stops once a send succeeds or
                    // a key is present.
                    if (device != null && TextUtils.isEmpty(device.getAesKey())) {
                        List<String> list = new ArrayList<>();
                        list.add("2.1.1.1.1");
                        String aesKeyCmd = CalrezoCom.getOID(SmartPlug.mgetSN(), 0, list);
                        BaseApplication.getLogger().d("sb:" + aesKeyCmd);
                        if (!sendData(aesKeyCmd,false)) {
                            mHandler.sendEmptyMessageDelayed(MSG_GET_AESKEY, 200);
                        }
                    }
                    break;
                case MSG_GET_DEVICENAME:
                    // Requests the device name, and retries every 200 ms for as long as sendData
                    // reports failure.
                    String jsonCmdGetAirName = AirDetector.getAirName(BaseApplication.getMyApplication().getUserInfo().getId() + "", BaseApplication.getMyApplication().getUserInfo().getNickname());
                    BaseApplication.getLogger().d("jsonCmdGetAirName:"+jsonCmdGetAirName);
                    if(!sendData(jsonCmdGetAirName)){
                        mHandler.sendEmptyMessageDelayed(MSG_GET_DEVICENAME,200);
                    }
                    break;
            }
            super.handleMessage(msg);
        };
    };


    @SuppressLint("ClickableViewAccessibility")
    private void initEven(){
        tvoclayout.setOnClickListener(this);
        pm25layout.setOnClickListener(this);
        pm10layout.setOnClickListener(this);
        chcolayout.setOnClickListener(this);
        templayout.setOnClickListener(this);
        humlayout.setOnClickListener(this);
        btnback.setImageResource(R.drawable.std_tittlebar_main_device_back);
        btnback.setColorFilter(getResources().getColor(R.color.white));
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Air2Activity.this.finish();
                instance = null;
            }
        });
        btnback.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
            {
                switch (paramMotionEvent.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    paramView.setScaleX(0.9f);
                    paramView.setScaleY(0.9f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    paramView.setScaleX(1.0f);
                    paramView.setScaleY(1.0f);
                    break;
                }
                return false;
            }
        });
        btnok.setImageResource(R.drawable.std_tittlebar_main_device_more_white);
        btnok.setColorFilter(getResources().getColor(R.color.white));
        btnok.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent paramMotionEvent)
            {
                // The settings screen opens from ACTION_UP in this touch listener rather than from
                // a click listener, so it opens when the press is lifted.
                if (paramMotionEvent.getAction()== MotionEvent.ACTION_DOWN) {
                    view.setScaleX(0.9f);
                    view.setScaleY(0.9f);
                }else if(paramMotionEvent.getAction()== MotionEvent.ACTION_UP){
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);

                    if(isVirtualDevice){
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                        return false;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("device-mac", mac);
                    intent.putExtra("isdevice",true);
                    if (isSub){
                        intent.putExtra("is-sub",true);
                        intent.putExtra("zigbee-mac",subDevice.getZigbeeMac());
                    }
                    intent.setClass(Air2Activity.this, AirMoreActivity.class);
                    startActivity(intent);

                }
                return false;
            }
        });
        // Runs last, because the pager setup uses indicator, which initView looked up.
        initVPager();
    }

    private void initTheme(){
        // Translucent status is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT<19)
            return;
        setTranslucentStatus(true);

    }

    private void initVPager(){
        // Builds three pages from the same layout, with an adapter that starts at zero readings
        // until the first refresh. It also ties the circle indicator to the pager, using radius
        // and margin 20 and white selected dots on a white40 background.
        vp = (ViewPager)findViewById( R.id.fragment_container );
        LayoutInflater inflater= LayoutInflater.from(this);
        views = new ArrayList<>();
        views.add(inflater.inflate( R.layout.fragment_aircircle, null ));
        views.add(inflater.inflate( R.layout.fragment_aircircle, null ));
        views.add(inflater.inflate( R.layout.fragment_aircircle, null ));
        vpAdapter = new AirPagerAdapter( views, this ,0, 0, 0);
        vp.setAdapter( vpAdapter );
        vp.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int pos = vp.getCurrentItem();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        } );
        indicator.setIndicatorMode( CircleIndicator.Mode. OUTSIDE );
        indicator.setIndicatorBackground( getResources().getColor( R.color.white40 ));
        indicator.setIndicatorSelectedBackground( getResources().getColor( R.color.white ));
        indicator.setIndicatorRadius( 20 );
        indicator.setIndicatorMargin( 20 );
        indicator.setViewPager( vp);
    }

    private void initView(){
        // Looks up the views and shows the connecting-network progress. The progress appears for
        // every device type, because it is shown before the virtual-device return.
        tvoc=(TextView)findViewById(R.id.tvoc);
        pm25 =(TextView)findViewById(R.id.pm25);
        pm10 =(TextView)findViewById(R.id.pm10);
        chco =(TextView)findViewById(R.id.chco);
        temp =(TextView)findViewById(R.id.temp);
        hum =(TextView)findViewById(R.id.hum);
        airtips =(TextView)findViewById(R.id.airtips);
        tvoclayout =(RelativeLayout)findViewById(R.id.tvoc_layout);
        pm25layout =(RelativeLayout)findViewById(R.id.pm25_layout);
        pm10layout =(RelativeLayout)findViewById(R.id.pm10_layout);
        chcolayout =(RelativeLayout)findViewById(R.id.chco_layout);
        templayout =(RelativeLayout)findViewById(R.id.temp_layout);
        humlayout =(RelativeLayout)findViewById(R.id.hum_layout);
        bateery =(TextView)findViewById(R.id.bateery);
        title = (TextView)findViewById(R.id.zigbee_title);
        tTempc = (TextView)findViewById(R.id.t_tempc);
        btnback= (ImageButton)findViewById(R.id.zigbee_back);
        btnok= (ImageButton)findViewById(R.id.zigbee_ok);
        lair2bg = (ScrollView)findViewById(R.id.Lair2bg);
        title = (TextView)findViewById(R.id.hd_title);
        indicator = (CircleIndicator)findViewById( R.id.indicator );
        bateery=(TextView)findViewById(R.id.bateery);
        img_new= (ImageView)findViewById(R.id.img_new);


        showHUDProgress(getResources().getString(R.string.connecting_network));
        // Virtual devices stop here, so mac stays empty and the inherited device is kept as it
        // was.
        Bundle extras = this.getIntent().getExtras();
        if(isVirtualDevice){
            return;
        }
        // When extras exist, device is replaced by the DeviceManage entry for the passed MAC, and
        // that entry may be null.
        if (extras != null) {
            mac = extras.getString("device-mac");
            device = DeviceManage.getInstance().getDevice(mac);
        }

        if(isSub){
            title.setText(subDevice.getDeviceName());
        }else {
            // A direct device that could not be found gets no title, but the screen is not closed
            // here.
            if(device == null){
                return;
            }
            title.setText(device.getDeviceName());
        }
    }


    /**
     * 设置沉浸状态栏
     */
    @SuppressLint("InlinedApi")
    private void setTranslucentStatus(boolean on) {
        // Turns the given window flag bit on or off in the window attributes, then applies them.
        // Only on=true is passed, from initTheme.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = 0x4000000;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

    }


    /**
     * A static class holding only a weak reference, so queued work does not keep a closed screen
     * in memory. If the activity is gone when run() executes, get() returns null, and the
     * resulting exception is caught and logged.
     */
    private static class InitDataRunnable implements Runnable{

        private WeakReference<Air2Activity> air2Activity;

        public InitDataRunnable(Air2Activity air2Activity) {
            this.air2Activity = new WeakReference<Air2Activity>(air2Activity);
        }

        @Override
        public void run() {
            try {
                Message message1 = new Message();
                Bundle bundle1 = new Bundle();
                // With no device, the placeholder strings "id" and "mac" are passed to the diary
                // lookup instead of the device's id and MAC.
                DataDevice dataDevice = DiaryManage.getInstance().getAirDiary(air2Activity.get().device==null?"id":air2Activity.get().device.getDeviceId()+"", air2Activity.get().device==null?"mac":air2Activity.get().device.getDeviceMac());
                // Uses the same rule as deviceData: Integer.MAX_VALUE becomes 0, and empty
                // temperature or humidity text becomes "0".
                bundle1.putInt("TVOC", dataDevice.getTV() == Integer.MAX_VALUE ? 0 : dataDevice.getTV());
                bundle1.putInt("PM25", dataDevice.getP2() == Integer.MAX_VALUE ? 0 : dataDevice.getP2());
                bundle1.putInt("CHCO", dataDevice.getCC() == Integer.MAX_VALUE ? 0 : dataDevice.getCC());
                bundle1.putInt("PM10", dataDevice.getP1() == Integer.MAX_VALUE ? 0 : dataDevice.getP1());
                bundle1.putInt("AQI", dataDevice.getAQ() == Integer.MAX_VALUE ? 0 : dataDevice.getAQ());
                bundle1.putString("temp", TextUtils.isEmpty(dataDevice.getTP()) ?"0":dataDevice.getTP());
                bundle1.putString("humidity", TextUtils.isEmpty(dataDevice.getHY()) ?"0":dataDevice.getHY());
                bundle1.putInt("batteryPercent", dataDevice.getBP() == Integer.MAX_VALUE ? 0 : dataDevice.getBP());
                bundle1.putInt("batteryAlm", dataDevice.getBA() != Integer.MAX_VALUE ? dataDevice.getBA() : 0);
                message1.setData(bundle1);
                message1.what = MSG_REFRESH_DATA;
                air2Activity.get().mHandler.sendMessage(message1);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when registration was attempted in onCreate. Clearing the queued codes
        // also stops the 200 ms retry loops for the AES key and the device name.
        if (isRegisterBroadcast){
            try {
                unregisterReceiver(mBroadcastReceiver);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
            isRegisterBroadcast = false;
        }
        mHandler.removeMessages(MSG_REFRESH_DATA);
        mHandler.removeMessages(MSG_INIT_DATA);
        mHandler.removeMessages(MSG_DEVICE_NAME);
        mHandler.removeMessages(MSG_DISMISS_HUMPROGRESS);
        mHandler.removeMessages(MSG_GET_AESKEY);
        mHandler.removeMessages(MSG_GET_DEVICENAME);
        mHandler.removeMessages(MSG_INIT_SUB_DATA);
        // Cleared so that finishAirActivity does nothing after this screen is destroyed.
        instance = null;
        super.onDestroy();
    }

    private boolean isRegisterBroadcast = false;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only the "data-subdevice" action. It dismisses the progress first, then
            // re-reads the sub device from SubDeviceManage by its device and zigbee MACs.
            if(intent.getAction().equals("data-subdevice")){
                BaseApplication.getLogger().i("接收广播");
                dismissHUMProgress();
                if(isVirtualDevice){
                    return;
                }
                if(subDevice==null){
                    return;
                }
                // Without either MAC there is no key to look up, so the broadcast is ignored.
                if(SmartHomeUtils.isEmptyString(subDevice.getDeviceMac())
                        && SmartHomeUtils.isEmptyString(subDevice.getZigbeeMac())){
                    return;
                }
                SubDevice subDevice1 = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice.getZigbeeMac());
                // When the sub device no longer exists, the screen closes and broadcasts a sync
                // error.
                if(subDevice1 == null){
                    finish();
                    BaseApplication.sendSubdeviceSyncErrBroadcast();
                    return;
                }

                subDevice = subDevice1;
                String deviceMac = intent.getStringExtra("device-mac");
                String zigbeeMac = intent.getStringExtra("zigbee-mac");
                // The screen redraws only when the broadcast's MACs match this sub device. A
                // missing extra is null, so equals returns false and the redraw is skipped.
                if(subDevice1.getDeviceMac().equals(deviceMac) && subDevice1.getZigbeeMac().equals(zigbeeMac)){
                    mHandler.sendEmptyMessage(MSG_INIT_SUB_DATA);
                }else {
                    BaseApplication.getLogger().d("广播收到不是当前设备状态改变无需刷新界面");
                }
            }
        }
    };

    @Override
    public void onResume() {
        // Refreshes the title and the new-item badge, which is shown when the device has an update
        // or news. Virtual devices stop after that.
        super.onResume();
        if(device!=null) {
            if(isSub){
                title.setText(subDevice.getDeviceName());
            }else {
                title.setText(device.getDeviceName());
            }
            if (device.isupdevice() || device.isNews()) {
                img_new.setVisibility(View.VISIBLE);
            } else {
                img_new.setVisibility(View.GONE);
            }
            if(isVirtualDevice){
                return;
            }
            // With no AES key, the key is requested first through the retrying MSG_GET_AESKEY
            // message, and reading requests wait for a later resume.
            if(TextUtils.isEmpty(device.getAesKey())){
                showHUDProgress();
                mHandler.sendEmptyMessage(MSG_GET_AESKEY);
            }else {
                if(isSub){
                    List<String> list = new ArrayList<>();
                    // Fills the "y1", "y2" and "index" placeholders from the sub device's type and
                    // index. The second OID is the same path without the trailing ".32", and both
                    // are sent in one request through the gateway.
                    list.add("2.1.1.0.y1.y2.index.32".replace("y1",""+SmartHomeUtils.typeToY1(subDevice.getDeviceType())).replace("y2",""+SmartHomeUtils.typeToY2(subDevice.getDeviceType())).replace("index",""+subDevice.getIndex()));
                    list.add("2.1.1.0.y1.y2.index".replace("y1",""+SmartHomeUtils.typeToY1(subDevice.getDeviceType())).replace("y2",""+SmartHomeUtils.typeToY2(subDevice.getDeviceType())).replace("index",""+subDevice.getIndex()));
                    String oid = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, list);
                    BaseApplication.getLogger().json(oid);
                    sendData(oid);
                }else {
                    // A direct device receives the settings command first and then the message
                    // command, both built from the logged-in user's id and nickname.
                    showHUDProgress();
                    String jsonCmd = AirDetector.getAirSetting(BaseApplication.getMyApplication().getUserInfo().getId() + "", BaseApplication.getMyApplication().getUserInfo().getNickname());
                    BaseApplication.getLogger().d("jsonCmd" + jsonCmd);
                    sendData(jsonCmd);
                    String jsonCmd2 = AirDetector.GetAirMessage(BaseApplication.getMyApplication().getUserInfo().getId() + "", BaseApplication.getMyApplication().getUserInfo().getNickname());
                    sendData(jsonCmd2);
                    BaseApplication.getLogger().d("jsonCmd:" + jsonCmd2);
                }
            }
        }
    }
}
