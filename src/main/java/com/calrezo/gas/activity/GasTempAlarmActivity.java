/*
 * Shows and edits the upper temperature alarm of the gas device named by the "device-mac" extra.
 * Commands are built by GasJson and put on jsonCmdQueue, and one background loop started in
 * onCreate sends them one at a time. Replies come in through deviceData, which parses the JSON,
 * updates t_ckup and ist_ckvalid_up, and posts codes to mHandler so that view changes happen in
 * handleMessage. onResume asks for the current setting and asks again every five seconds until a
 * setting object arrives. onDestroy clears pending messages and stops the sender.
 */
package com.calrezo.gas.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.gas.R;
import com.calrezo.gas.json.GasJson;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class GasTempAlarmActivity extends GwBaseActivity {
    /**
     * Codes for mHandler, posted by deviceData, onResume and the resend case itself.
     */
    private static final int MSG_SHOW_TMEP_ALARM_SETTING = 10000;
    private static final int MSG_SHOW_SETTING_RESULT     = 10001;
    private static final int MSG_RESEND_CMD_GET_ALARM_SETTING   = 10002;
    private static final int MSG_WIFI_GAS_PERHEATING     = 10006;
    private static final int MSG_WIFI_GAS_PERHEATING_ALARM_SETTING_FAIL     = 10007;
    private RelativeLayout setLayout, setlayout, themetable;

    private ToggleButton tempUpTogb, tempLowTogb, humUpTogb, humLowTogb;
    private TextView tTempUp, tTempLow, tHumUp, tHumLow;

    private RelativeLayout btnTempUp, btnTempLow, btnHumUp, btnHumLow;
    /**
     * t_ckup is the upper threshold in °C that SetGasTempAlarm sends, clamped to 55..70 when read
     * back from the device; t_cklow only seeds the picker list in showT.
     */
    private int	t_ckup					=	70;
    private int	t_cklow					=	54;
    private int	h_ckup					=	99;
    private int	h_cklow					=	1;
    /**
     * Flags are 1 for enabled and 0 for disabled; ist_ckvalid_up follows the upper toggle and is
     * sent with t_ckup.
     */
    private int ist_ckvalid_up			=	0;
    private int ist_ckvalid_low			=	0;
    private int ish_ckvalid_up			=	0;
    private int ish_ckvalid_low			=	0;
    private TextView tv_ccc;
    private OptionsPickerView pvOptions;
    private ImageView btnback, btnok;
    private TextView title;
    private TextView textView13;
    private XlinkDevice device;
    /**
     * The cached pool runs only the sender loop; the queue is unbounded, so put() in putJsonCmd
     * does not wait for the sender.
     */
    private ExecutorService mExecutor = Executors.newCachedThreadPool();
    private BlockingQueue<String> jsonCmdQueue	= new LinkedBlockingQueue<String>();
    /**
     * A Handler built with no Looper binds to the thread that builds the activity, so every view
     * change made from a device reply runs here.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TMEP_ALARM_SETTING:                        //显示温度告警设置
                    dismissHUMProgress();
                    // Sets the toggle to the flag that deviceData parsed just before posting this
                    // code.
                    if(ist_ckvalid_up == 0){
                        tempUpTogb.setToggleOff();
                    }else{
                        tempUpTogb.setToggleOn();
                    }

                    break;
                case MSG_SHOW_SETTING_RESULT:                            //显示温度告警设置结果
                    dismissHUMProgress();
                    String result;
                    // obj is the Integer boxed in deviceData; 1 shows the success tip and any
                    // other number the failure tip, and a missing or non-Integer obj shows
                    // nothing.
                    if(msg.obj != null && msg.obj instanceof Integer){
                        int r = Integer.parseInt(msg.obj.toString());
                        if(r == 1){
                            result = getString(R.string.alarm_setting_modify_succeed);
                        }else{
                            result = getString(R.string.alarm_setting_modify_fail);
                        }

                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), result, 2, null);
                    }
                    break;
                case MSG_RESEND_CMD_GET_ALARM_SETTING:                    //重发获取温度告警设置信息
                {
                    // Queues another read and reschedules itself, so reads repeat every 5 s until
                    // deviceData removes this code after parsing a setting object, or onDestroy
                    // clears the handler.
                    putJsonCmd(GasJson.GetGasMessage("2.1.1.255.4.31"));
                    GasTempAlarmActivity.this.mHandler.sendEmptyMessageDelayed(MSG_RESEND_CMD_GET_ALARM_SETTING, 5000L);

                }
                break;
                case MSG_WIFI_GAS_PERHEATING:
                    dismissHUMProgress();
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.wifi_gas_perheating), 2, null);
                    break;
                case MSG_WIFI_GAS_PERHEATING_ALARM_SETTING_FAIL:
                    // The device answered RC 10000 to a command carrying this setting, so the flag
                    // and the toggle are inverted, undoing the state set just before the command
                    // was queued.
                    if(ist_ckvalid_up == 1){
                        ist_ckvalid_up = 0;
                        tempUpTogb.setToggleOff();
                    }else {
                        ist_ckvalid_up = 1;
                        tempUpTogb.setToggleOn();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airthpalarm);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
        initView();
        initEven();


        // This loop is the only consumer of jsonCmdQueue, so commands go out in queue order.
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // take() blocks until a command is queued; the loop exits when the thread is
                // interrupted, and any other exception is logged and the loop carries on.
                while (true) {
                    try {
                        String jsonstr = jsonCmdQueue.take();
                        BaseApplication.getLogger().json(jsonstr);
                        int i = 0;
                        // retry a failed send up to three times
                        while(!sendData(jsonstr)){
                            BaseApplication.getLogger().e( "发送失败！");
                            Thread.currentThread().sleep(500);
                            // Tracing the counter: each failed send sleeps 500 ms and adds 1, and
                            // the loop breaks at 3, so sendData runs at most three times in all
                            // before the command is dropped.
                            if ((i = i + 1) >= 3) {
                                break;
                            }
                        }

                        BaseApplication.getLogger().e("" + System.currentTimeMillis());
                        // Spaces commands at least one second apart. shutdownNow in onDestroy
                        // interrupts take() or sleep(), which ends the loop through the
                        // InterruptedException branch.
                        Thread.currentThread().sleep(1000);
                        BaseApplication.getLogger().e("" + System.currentTimeMillis());
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        BaseApplication.getLogger().e(e);
                    }
                }
            }
        });

    }

    private void initEven() {

        // The rows get the activity itself as listener; onClickListener below acts only on
        // btn_temp_up.
        btnTempUp.setOnClickListener(this);
        btnTempLow.setOnClickListener(this);
        btnHumUp.setOnClickListener(this);
        btnHumLow.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call must come after it to leave the
        // row unclickable by touch.
        btnTempUp.setClickable(false);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnok.setVisibility(View.GONE);


        tempUpTogb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View v, boolean on) {
                // Sends the current threshold with the new flag; the HUD stays up until a reply
                // code or the preheating tip dismisses it.
                ist_ckvalid_up = on ? 1 : 0;
                showHUDProgress();
                putJsonCmd(GasJson.SetGasTempAlarm(t_ckup, ist_ckvalid_up));
            }
        });
    }

    private void initTheme() {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
    }

    private void initView() {
        setLayout = (RelativeLayout) findViewById(R.id.set_layout);
        //温度品值按钮设置
        btnTempUp = (RelativeLayout) findViewById(R.id.btn_temp_up);
        tempUpTogb = (ToggleButton) findViewById(R.id.temp_up_togb);
        tTempUp = (TextView) findViewById(R.id.t_temp_up);
        //温度品值按钮设置
        btnTempLow = (RelativeLayout) findViewById(R.id.btn_temp_low);
        tempLowTogb = (ToggleButton) findViewById(R.id.temp_low_togb);
        tTempLow = (TextView) findViewById(R.id.t_temp_low);
        //湿度品值按钮设置
        btnHumUp = (RelativeLayout) findViewById(R.id.btn_hum_up);
        humUpTogb = (ToggleButton) findViewById(R.id.hum_up_togb);
        tHumUp = (TextView) findViewById(R.id.t_hum_up);
        //湿度品值按钮设置
        btnHumLow = (RelativeLayout) findViewById(R.id.btn_hum_low);
        humLowTogb = (ToggleButton) findViewById(R.id.hum_low_togb);
        tHumLow = (TextView) findViewById(R.id.t_hum_low);

        title = (TextView) findViewById(R.id.title_bar_title);
        btnback = (ImageView) findViewById(R.id.title_bar_return);
        btnok = (ImageView) findViewById(R.id.title_bar_more);
        textView13 = (TextView) findViewById(R.id.textView13);
        tv_ccc = (TextView) findViewById(R.id.tv_ccc);
        tv_ccc.setVisibility(View.GONE);
        tTempUp.setVisibility(View.VISIBLE);
        btnHumUp.setVisibility(View.GONE);
        btnHumLow.setVisibility(View.GONE);
        btnTempLow.setVisibility(View.GONE);
        title.setText(getResources().getString(R.string.temalarmset));
        textView13.setText(getResources().getString(R.string.TemperatureAlarm));
        // The shown range matches the 55..70 clamp in deviceData and the values offered by showT.
        tTempUp.setText("( 55°C-70°C )");

        // The starting intent must carry extras; getExtras() returns null otherwise and this line
        // throws.
        String deviceMac = getIntent().getExtras().getString("device-mac");
        device = DeviceManage.getInstance().getDevice(deviceMac);


    }

    /**
     * Null or empty commands are dropped. An interrupted put is logged and that command is lost.
     */
    private void putJsonCmd(String json) {
        if (TextUtils.isEmpty(json))
            return;
        try {
            jsonCmdQueue.put(json);
        } catch (InterruptedException e) {
            BaseApplication.getLogger().e(e);
        }
    }

    @SuppressLint("InlinedApi")
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
            win.setAttributes(winParams);
        } else {
            winParams.flags &= ~bits;
            win.setAttributes(winParams);
        }
    }

    /**
     * Builds the picker values as strings and, on selection, stores the value and queues a set
     * command. Example from onClickListener with the defaults Up 70 and Down 54: the upper branch
     * lists 55..70 (16 items), and the preselected index 70-54-1 = 15 is "70".
     */
    private void showT(final boolean isUp,final int Up, final int Down,String title) {
        final List<String> items;
        // When both bounds are exactly 55 and 70, the full list 55..70 is offered whichever bound
        // is being edited.
        if(Down == 55&&Up == 70){
            items = new ArrayList<String>();
            for (int i = 55; i < 70 + 1; i++) {
                items.add(i + "");
            }
        }else if (isUp) {		//上限
            items = new ArrayList<String>();
            for (int i = Down + 1; i < 71; i++) {
                items.add(i + "");
            }
        } else {			//下限
            items = new ArrayList<String>();
            for (int i = 55; i < Up; i++) {
                items.add(i + "");
            }
        }
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is an index into items, so temp is always one of the listed values.
                String temp = items.get(options1) + "";
                if (isUp) {

                    t_ckup = Integer.parseInt(temp);
                    ist_ckvalid_up = 1;
                    tempUpTogb.setToggleOn();
                }
                    else {
                    tTempLow.setText(" :"+temp);
                    t_cklow = Integer.parseInt(temp);
                    ist_ckvalid_low = 1;
                    tempLowTogb.setToggleOn();
                }

                // Both branches queue only the upper threshold and its flag; the lower values are
                // kept locally.
                showHUDProgress();
                putJsonCmd(GasJson.SetGasTempAlarm(t_ckup, ist_ckvalid_up));
            }
        })
                .setTitleText(title)
                .setCyclic(true, true, true)
                .setLabels(getResources().getString(R.string.cCompany), getResources().getString(R.string.cCompany), getResources().getString(R.string.cCompany))
                .build();
        pvOptions.setPicker(items);

        if(isUp){
            pvOptions.setSelectOptions(Up-Down-1);
        }else{
            pvOptions.setSelectOptions(Down+10);
        }
        pvOptions.show();
    }

    /**
     * When RC is 0, shows the warming-up tip and stops. A parse failure there is ignored and falls
     * through to reading PL, so the threshold is still taken from any reply that has one.
     */
    private void getthpsetting(String data,String errCode) {
        try
        {
            JSONObject ob=new JSONObject(data);
            int RC=ob.getInt("RC");
            if(RC==0)
            {
                dismissHUMProgress();
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.Itswarmingup), 2, null);
                return;
            }
        }
        catch (Exception e)
        {
        }
        JSONObject pl =null;
        try {
            pl = new JSONObject(data).getJSONObject("PL");
            try {
                JSONObject ob1 = pl.getJSONObject("2.1.1.255.4.31");
                t_ckup = ob1.getInt("t_ckup");
                // Clamps to 55..70, e.g. 80 becomes 70 and 40 becomes 55.
                if (t_ckup >70){
                    t_ckup = 70;
                }
                if (t_ckup<55){
                    t_ckup = 55;
                }
                ist_ckvalid_up = ob1.getInt("t_ckvalid_up");
            } catch (Exception e) {
            }
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume queues a read, schedules a resend in 5 s and shows the HUD, which
        // MSG_SHOW_TMEP_ALARM_SETTING dismisses once a setting arrives.
        putJsonCmd(GasJson.GetGasMessage("2.1.1.255.4.31"));
        GasTempAlarmActivity.this.mHandler.sendEmptyMessageDelayed(MSG_RESEND_CMD_GET_ALARM_SETTING, 5000L);
        showHUDProgress();
    }

    @Override
    public void deviceData(String data) {
        // Empty data is ignored. RC 10000 means the device is preheating, any RC other than 1 is
        // logged and dropped, and a reply without PL or without the setting key does nothing.
        if (TextUtils.isEmpty(data))
            return;
        BaseApplication.getLogger().e(data);
        try {
            JSONObject json = new JSONObject(data);
            int RC = json.getInt("RC");
            if(RC == 10000){
                mHandler.sendEmptyMessage(MSG_WIFI_GAS_PERHEATING);
                if(json.getJSONObject("PL").has("2.1.1.255.4.31")){
                    mHandler.sendEmptyMessage(MSG_WIFI_GAS_PERHEATING_ALARM_SETTING_FAIL);
                }
                return;
            }
            if(RC != 1){
                BaseApplication.getLogger().e("RC:" + RC);
                return;
            }
            if (!json.has("PL"))
                return;

            JSONObject pl = json.getJSONObject("PL");
            if (!pl.has("2.1.1.255.4.31"))
                return;
                // an integer value is the result of a setting command, an object is the current setting
                try {
                    // getInt throws when the value is an object, which sends the parse to the
                    // catch branch that reads the setting object.
                    int r = pl.getInt("2.1.1.255.4.31");
                    Message msgs = new Message();
                    msgs.what = MSG_SHOW_SETTING_RESULT;
                    msgs.obj = r;
                    mHandler.sendMessage(msgs);
                } catch (Exception e) {
                    try {
                        JSONObject ob1 = pl.getJSONObject("2.1.1.255.4.31");
                        t_ckup = ob1.getInt("t_ckup");
                        if (t_ckup >70){
                            t_ckup = 70;
                        }
                        if (t_ckup<55){
                            t_ckup = 55;
                        }
                        ist_ckvalid_up = ob1.getInt("t_ckvalid_up");
                        // Stops the 5 s resend polling now that the setting has been read.
                        mHandler.removeMessages(MSG_RESEND_CMD_GET_ALARM_SETTING);
                        mHandler.sendEmptyMessage(MSG_SHOW_TMEP_ALARM_SETTING);
                    } catch (Exception e2) {
                    }
                }
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every message stops the resend cycle after destroy. shutdownNow interrupts the
        // sender loop so it returns.
        mHandler.removeCallbacksAndMessages(null);
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.btn_temp_up) {
            // Only the upper temperature row opens the picker, with t_ckup as Up and t_cklow as
            // Down.
            showT(true, t_ckup,t_cklow, getResources().getString(R.string.Choice) + getResources().getString(R.string.title_temp) + "↑");
        }
    }

}
