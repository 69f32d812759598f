/*
 * Runs the control screen for a second-generation gas device, with a main page and a control page
 * held in a ViewPager. Device payloads arrive through deviceData and are parsed in handleMqttData,
 * which keeps the latest values in fields and posts each result as a message to mHandler; mHandler
 * runs on the thread that built the activity and updates the two fragments. Outgoing commands from
 * mHandler, or from other classes through the static helpers, go into jsonCmdQueue. A worker
 * thread takes commands from that queue and sends them one by one with a pause between each. The
 * static helpers work through the single instance field, which is set in onCreate and cleared in
 * finish or onDestroy, so they do nothing when no screen is live.
 */
package com.calrezo.gas.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.gas.R;
import com.calrezo.gas.fragment.GasMainFragment;
import com.calrezo.gas.fragment.GasManipulatorFragment;
import com.calrezo.gas.json.GasJson;
import com.calrezo.gas.modle.GasBasicDataModle;
import com.calrezo.gas.modle.GasDataModle;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.rd.PageIndicatorView;
import com.jaeger.library.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第二代 燃气设备 控制页面
 * */
public class SecondGasActivity extends GwBaseActivity {
    private ViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    private GasMainFragment gasMainFragment;
    /**
     * Latest values taken from device payloads, kept public so other classes can read them after
     * handleMqttData has filled them in.
     */
    public int temp,  gas,gasAlarm ,handonoff,beepsounlevel;
    /**
     * These start as a single space rather than empty; stTemp is refreshed on every gas-data
     * payload.
     */
    public String stGas = " " ,stTemp = " ";
    public String language = "";
    private GasManipulatorFragment gasManipulatorFragment;
    private PageIndicatorView indicatorView;
    /**
     * Cached pool that runs only the one SendCmdRunnable started in onCreate; shutdownNow in
     * onDestroy interrupts it.
     */
    private ExecutorService mExecutor = Executors.newCachedThreadPool();
    private SendCmdRunnable sendCmdRunnable;
    /**
     * Unbounded queue between callers and the sender thread, so put never waits for space and
     * commands are sent in the order they were queued.
     */
    private BlockingQueue<String> jsonCmdQueue = new LinkedBlockingQueue<>();

    /**
     * 关闭进度对话框
     */
    public static void dismisProgress(){
        // Each static helper first checks instance, so calls made before onCreate or after
        // finish/onDestroy are silently ignored.
        if(instance != null){
            instance.dismissHUMProgress();
        }
    }

    /**
     * 显示进度对话框
     */
    public static void showProgress(){
        if(instance != null){
            instance.showHUDProgress();
        }
    }

    /**
     * 显示带文字的进度对话框
     */
    public static void showProgress(String text){
        if(instance != null){
            instance.showHUDProgress(text);
        }
    }

    /**
     * 当前设备
     * */
    public static XlinkDevice getGasDevice(){
        // Returns null both when no screen is open and when the open screen has no device.
        return instance != null ? instance.device : null;
    }

    /**
     * 是否为虚拟设备
     * */
    public static boolean isVirtualDevice(){
        if(instance != null){
            return instance.isVirtualDevice;
        }
        return false;
    }

    /**
     * 打开界面
     * */
    public static void openActivityStatic(Class<?> cls, Bundle bundle){
        if(instance != null){
            instance.openActivity(cls, bundle);
        }
    }

    /**
     *  发送命令
     * */
    public static void sendJsonCmd(String jsonCmd){
        if(instance != null){
            instance.putJsonCmd(jsonCmd);
        }
    }

    /**
     * 虚拟设备的模拟数据
     * */
    public static void virtualHandOnOff(int state){
        //虚拟设备
        if(instance != null && instance.isVirtualDevice){
            //清空之前的 数据刷新
            instance.mHandler.removeMessages(MSG_SHOW_HANDONOFF_STATE);
            //设备 手动上报 的state
            Message msg1 = new Message();
            // The switch command is applied to both fragments at once, as if the device had
            // reported it.
            msg1.what = MSG_EXEC_HAND_ON_OFF_CONTROL;
            msg1.obj = state;
            instance.mHandler.sendMessage(msg1);

            //设备的基础 数据
            Message msg2 = new Message();
            msg2.what = MSG_SHOW_HANDONOFF_STATE;
            Bundle bundle = new Bundle();
            // A non-empty language is needed, because the MSG_SHOW_HANDONOFF_STATE handler returns
            // early without one.
            bundle.putString("language", "zh");
            bundle.putInt("handonoff", state);
            bundle.putInt("beepsounlevel", 0);
            msg2.setData(bundle);
            // The confirming state arrives 7120 ms later. For example, toggling at t=0 and again
            // at t=3 s cancels the first update, so only one update arrives, at about t=10.1 s.
            instance.mHandler.sendMessageDelayed(msg2,7120);
        }
    }


    /**
     * 打开更多设置界面
     * */
    public static void openGasMoreActivity(){
        // On a virtual device this only shows a tip; the more-settings screen opens only for a
        // real device with a live screen.
        if(instance != null && instance.isVirtualDevice){
            //虚拟设备不支持
            XlinkUtils.shortTips(BaseApplication.getMyApplication(),BaseApplication.getMyApplication().getResources().getString(R.string.tips_virtual_device_not_support),3,null);
            return;
        }else{
            if(instance != null ) {
                if(instance.device != null) {
                    Bundle bundle = new Bundle();
                    // The next screen receives the device MAC, the cached stGas text and the
                    // language last reported by the device.
                    bundle.putString("device-mac", instance.device.getDeviceMac());
                    bundle.putBoolean("isdevice", true);
                    bundle.putString("stGas", instance.stGas);
                    bundle.putString("language", instance.language);
                    openActivityStatic(GasMoreActivity.class, bundle);
                }
            }
        }
    }

    /** 当前界面实例 */
    private static SecondGasActivity instance;

    public static SecondGasActivity getInstance(){
        return instance;
    }

    /** 发送json 方法 */
    private void putJsonCmd(String cmd){
        // Null or empty commands are dropped here so the sender thread never sends blank data.
        if(TextUtils.isEmpty(cmd)){
            return;
        }
        try {
            jsonCmdQueue.put(cmd);
        } catch (InterruptedException e) {
            // If the calling thread is interrupted while queuing, the command is lost and only
            // logged.
            BaseApplication.getLogger().e(e);
        }
    }

    /**
     * 关闭 当前界面
     * */
    public static void finishSecondGasActivity(){
        if(instance != null){
            instance.finish();
        }
    }

    @Override
    public void finish() {
        // Clearing instance before the base finish makes the static helpers stop acting on a
        // screen that is closing.
        instance = null; //销毁
        super.finish();
    }

    @Override
    public void deviceData(final String mqttData){
        handleMqttData(mqttData);
    }

    /**
     * 处理 json 数据
     * */
    private void handleMqttData(String mqttData){
        if(TextUtils.isEmpty(mqttData)){
            return;
        }
        //有数据返回 关闭 MSG_CONNECT_DEVICE_TIME_OUT 检测
        mHandler.removeMessages(MSG_CONNECT_DEVICE_TIME_OUT);
        dismissHUMProgress();
        BaseApplication.getLogger().d(mqttData);
        try{
            JSONObject jsonData = new JSONObject(mqttData);
            int rc = jsonData.getInt("RC"); //10000 表示设备正在暖机
            // An RC of 10000 means the device is warming up; it is handled as a warm-up notice,
            // and the rest of the payload is ignored.
            if(rc == 10000){
                mHandler.sendEmptyMessage(MSG_WIFI_GAS_PERHEATING);
                return;
            }
            // Any other RC except 1 is only logged; only RC 1 payloads with a PL object reach the
            // key checks below.
            if(rc != 1){
                BaseApplication.getLogger().d("RC:"+rc);
                return;
            }
            if(!jsonData.has("PL"))
                return;
            JSONObject jsonPl = jsonData.getJSONObject("PL");
            if(jsonPl.has("2.1.1.254")){
                //取消设置设备名称的消息
                mHandler.removeMessages(MSG_SEND_CMD_SET_DEVICE_NAME);
            }
            // The keys are checked in turn, so one payload with several keys posts one message for
            // each key that is present.
            if(jsonPl.has("2.1.1.255.4.5")){
                Message msg = new Message();
                msg.what = MSG_SET_GAS_DATA_SHOW;
                Bundle data = new Bundle();
                GasDataModle model = UsefullUtill.getModelFromJSONStr(jsonPl.getString("2.1.1.255.4.5"), GasDataModle.class);
                // If parsing fails the Bundle stays empty, and the handler then reads 0 for temp,
                // gas and alarm.
                if (model != null){
                    stTemp = model.getTemp()+"";
                    temp = model.getTemp();
                    gas = model.getGAS();
                    gasAlarm = model.getGASAlarm();

                    data.putInt("temp",model.getTemp());
                    data.putInt("gas", model.getGAS());
                    data.putInt("gasAlarm", model.getGASAlarm());
                }
                msg.setData(data);
                mHandler.sendMessage(msg);
            }

            if(jsonPl.has("2.1.1.255.4.1")){
                // A basic-info reply stops the 5-second resend loop started by
                // MSG_SEND_CMD_GET_DEVICE_BASIC.
                mHandler.removeMessages(MSG_SEND_CMD_GET_DEVICE_BASIC);
                Message msg = new Message();
                msg.what = MSG_SHOW_HANDONOFF_STATE;
                Bundle data = new Bundle();
                GasBasicDataModle model = UsefullUtill.getModelFromJSONStr(jsonPl.getString("2.1.1.255.4.1"), GasBasicDataModle.class);
                // If the model is null no language is stored in the Bundle, so the handler drops
                // this update.
                if (model != null){
                    language = model.getLanguage();
                    handonoff = model.getHandonoff();
                    beepsounlevel = model.getBeepsoundlevel();
                    data.putString("language",model.getLanguage());
                    data.putInt("handonoff", model.getHandonoff());
                    data.putInt("beepsounlevel", model.getBeepsoundlevel());
                }
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
            if(jsonPl.has("2.1.1.255.4.6")){

                // A self-check result cancels its pending timeout before the result is shown.
                mHandler.removeMessages(MSG_SELF_CHECK_TIME_OUT);
                int selfCheckState = jsonPl.getInt("2.1.1.255.4.6");
                Message msg = new Message();
                msg.what = MSG_UPDATE_CHECK_RESULT;
                msg.obj = selfCheckState;
                mHandler.sendMessage(msg);
            }
            if(jsonPl.has("2.1.1.255.4.4")){ // 手动开关
                int comm = jsonPl.getInt("2.1.1.255.4.4");
                Message message = new Message();
                message.what = MSG_EXEC_HAND_ON_OFF_CONTROL;
                message.obj  = comm;
                mHandler.sendMessage(message);
            }
        }catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance is set before the device check, so finish() right after clears it again.
        instance = this;
        if(device == null){ // 没有设备则关闭当前界面
            finish();
            // With no device the screen closes at once and a sync-error broadcast is sent; nothing
            // below runs.
            BaseApplication.sendDeviceSyncErrBroadcast();
            return;
        }
        setContentView(R.layout.activity_second_gas);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicatorView=(PageIndicatorView) findViewById(R.id.pageIndicatorView);
        sendCmdRunnable = new SendCmdRunnable(this);
        // The sender thread starts before the pages exist, but it only sends what is queued and
        // does not touch the fragments.
        mExecutor.execute(sendCmdRunnable);
        mFragments = new ArrayList<>();
        gasMainFragment = new GasMainFragment();
        gasManipulatorFragment= new GasManipulatorFragment();

        mFragments.add(gasMainFragment);
        mFragments.add(gasManipulatorFragment);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        viewPager.setAdapter(mAdapter);
        indicatorView.setViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are removed first, so the 5-second basic-info poll cannot queue
        // more commands after teardown.
        mHandler.removeCallbacksAndMessages(null); //清空 handle 任务
        if(sendCmdRunnable != null){
            // Clearing the reference makes the worker loop end once shutdownNow wakes it from
            // take() or sleep().
            sendCmdRunnable.release();
        }
        mExecutor.shutdownNow();
        // Only clears instance if it still points here, so a newer screen's instance is not wiped
        // by an older one being destroyed.
        if(instance == this){
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Virtual devices send no commands. A real device first asks for its AES key if it has
        // none; otherwise it starts polling for basic info.
        if(!isVirtualDevice  ){
            if(device != null && TextUtils.isEmpty(device.getAesKey())){ // 获取 aes 信息
                mHandler.sendEmptyMessage(MSG_SEND_CMD_GET_AESKEY);
            } else {// 获取设备基础信息
                if (device == null)
                    return;
                mHandler.sendEmptyMessage(MSG_SEND_CMD_GET_DEVICE_BASIC);
            }
        }
    }

    @Override
    public void onClickListener(View v) {

    }

    /*************************************************************** handle 消息 *****************************************************************************/

    /** 设置显示气体、温度*/
    private static final int MSG_SET_GAS_DATA_SHOW = 1;
    /** 尝试获取AesKey信息 */
    private static final int MSG_SEND_CMD_GET_AESKEY = 10000;
    /** 取消自检 */
    private static final int MSG_CANCEL_SELF_CHECK = 10001;
    /** 设置 设备名称 信息 */
    private static final int MSG_SEND_CMD_SET_DEVICE_NAME = 10002;
    /** 设置 Title 设备名称 */
    private static final int MSG_SET_TITLE_DEVICE_NAME_SHOW= 10003;
    /** 显示 手动开关 状态 */
    private static final int MSG_SHOW_HANDONOFF_STATE= 10004;
    /** 更新自检结果 */
    private static final int MSG_UPDATE_CHECK_RESULT = 10005;
    /** 暖机*/
    private static final int MSG_WIFI_GAS_PERHEATING = 10006;
   /** 自检指令发送失败 */
    private static final int MSG_SEND_SELF_CHECK_CMD_FAIL = 10007;
    /** 自检超时 */
    private static final int MSG_SELF_CHECK_TIME_OUT = 10008;
    /** 连接设备超时 */
    private static final int MSG_CONNECT_DEVICE_TIME_OUT = 10009;
    /** 发送命令 获取设备 基础属性 相关信息 */
    private static final int MSG_SEND_CMD_GET_DEVICE_BASIC = 10010;
    /** 执行 手动开关 命令 */
    private static final int MSG_EXEC_HAND_ON_OFF_CONTROL = 100011;

    /**
     * 发送命令的线程
     * */
    private static class SendCmdRunnable implements Runnable{

        private WeakReference<SecondGasActivity> activiy;

        /**
         * Holds the activity weakly so the worker thread alone does not keep a closed screen in
         * memory.
         */
        public SendCmdRunnable(SecondGasActivity activiy) {
            this.activiy = new WeakReference<SecondGasActivity>(activiy);
        }

        public void release(){
            activiy = null;
        }

        @Override
        public void run() {
            try{
                // The loop ends only after release() clears the reference. shutdownNow() interrupts
                // take() or sleep(), so the worker wakes and then leaves the loop.
                // An exception in one pass is logged and the loop goes on.
                while(activiy!=null){
                    try{
                        // take() blocks the worker until a command is queued.
                        String json = activiy.get().jsonCmdQueue.take();
                        BaseApplication.getLogger().json(json);
                        activiy.get().sendData(json);
                        // The one-second pause spaces out sends: three queued commands go out at
                        // about 0, 1 and 2 seconds.
                        Thread.currentThread().sleep(1000);
                    }catch (Exception e){
                        BaseApplication.getLogger().e(e);
                    }
                }
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * Handle 处理消息
     * */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_SEND_CMD_GET_AESKEY://发送获取aes秘钥
                    List<String> parmas = new ArrayList<>();
                    parmas.add("2.1.1.1.1");
                    // Builds a request for the single OID in parmas using the SN from
                    // SmartPlug.mgetSN(), and queues it like any other command.
                    putJsonCmd(CalrezoCom.getOID(SmartPlug.mgetSN(),0,parmas));
                    break;
                case MSG_SEND_CMD_GET_DEVICE_BASIC:// 发送获取设备基础信息
                    putJsonCmd(GasJson.GetDeviceGasDate());
                    // Re-sends the request every 5000 ms until handleMqttData removes this message
                    // on a 2.1.1.255.4.1 reply or onDestroy clears the handler.
                    mHandler.sendEmptyMessageDelayed(MSG_SEND_CMD_GET_DEVICE_BASIC,5000);
                    break;
                case MSG_SET_GAS_DATA_SHOW://设置数据更新
                    dismissHUMProgress();
                    Bundle bundleValueGas = msg.getData();
                    int temp = bundleValueGas.getInt("temp");
                    int gas = bundleValueGas.getInt("gas");
                    int alarm = bundleValueGas.getInt("gasAlarm");
                    // The same alarm value updates the readout on the main page and the alarm
                    // level on the control page.
                    gasMainFragment.showGasData(temp,gas,alarm);
                    gasManipulatorFragment.setGasAlarmLeve(alarm);
                    break;
                case MSG_EXEC_HAND_ON_OFF_CONTROL:
                    // The obj is checked first because both device replies and virtualHandOnOff
                    // post here with a boxed int.
                    if(msg.obj != null && (msg.obj instanceof Integer)){
                        int onoff = (int)msg.obj;
                        gasManipulatorFragment.execHandOnOffControl(onoff);
                        gasMainFragment.exeHandOnOffControl(onoff);
                    }
                    break;
                case MSG_SHOW_HANDONOFF_STATE:
                    dismissHUMProgress();
                    Bundle bundlehandonoff = msg.getData();
                    String language = bundlehandonoff.getString("language");
                    // A return rather than a break, so an update without a language changes
                    // neither fragment.
                    if(TextUtils.isEmpty(language))
                        return;
                    int onoff =bundlehandonoff.getInt("handonoff");
                    int beepsounlevel = bundlehandonoff.getInt("beepsounlevel");
                    gasMainFragment.showHandOnOff(onoff);
                    gasManipulatorFragment.showHandOnOff(onoff);
                    break;
                case MSG_UPDATE_CHECK_RESULT:
                    if(msg.obj != null && (msg.obj instanceof Integer)) { // 自检结果
                        gasMainFragment.selfCheckResult((int) msg.obj);
                    }
                    break;
                case MSG_WIFI_GAS_PERHEATING:
                    dismissHUMProgress();
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(),SecondGasActivity.this.getResources().getString(R.string.wifi_gas_perheating), 2,null);
                    gasMainFragment.gasPerHeating();
                    //清空 自检倒计时
                    mHandler.removeMessages(MSG_SELF_CHECK_TIME_OUT);
                    break;
            }
        }
    };
}
